package de.lormerio.mcdragonlib.util.collision;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;

import org.joml.Vector3dc;

/**
 * Provides high-precision ray intersection against the hitbox/model at a
 * specific block position.
 */
@FunctionalInterface
public interface IRayCollisionProvider {
    /**
     * Tests whether the supplied world-space ray intersects the block at
     * {@code pos} within {@code maxDistance}.
     *
     * @param level        current level
     * @param pos          position to test
     * @param rayOrigin    world-space ray origin
     * @param rayDirection normalized world-space ray direction
     * @param maxDistance  maximum accepted ray distance
     * @return the nearest intersection, if any
     */
    Optional<RaycastHitResult> tryHit(Level level, BlockPos pos, Vector3dc rayOrigin, Vector3dc rayDirection, double maxDistance);

    /**
     * Creates a collision provider from a shape getter. Positions for which the
     * getter returns {@code null} produce no hit.
     *
     * @param shapeGetter shape provider for the supplied level and position
     * @return collision provider backed by {@link IRayShape}
     */
    static IRayCollisionProvider ofShapes(BiFunction<Level, BlockPos, IRayShape> shapeGetter) {
        // The shape getter runs once per tested position, on every call.
        return (level, pos, origin, direction, maxDistance) -> {
            IRayShape shape = shapeGetter.apply(level, pos);
            // A null shape means the position has nothing to hit.
            if (shape == null) {
                return Optional.empty();
            }

            // Origin and direction are passed on unchanged, so the shape works in world space. The
            // result is wrapped with the position and shape so hits from different blocks can be
            // compared.
            return shape.intersect(origin, direction, maxDistance)
                    .map(hit -> new RaycastHitResult(hit, pos, shape));
        };
    }
}
