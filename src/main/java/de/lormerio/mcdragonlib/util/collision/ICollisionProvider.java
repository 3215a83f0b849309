package de.lormerio.mcdragonlib.util.collision;

import java.util.Optional;

import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;

import org.joml.Vector3dc;
import org.joml.Vector3f;

/**
 * Provides ray intersection against the block hitbox at a specific position.
 *
 * @deprecated Use {@link IRayCollisionProvider}. This single-precision
 *             collision model does not provide high-precision ray tracing.
 */
@Deprecated
@FunctionalInterface
public interface ICollisionProvider extends IRayCollisionProvider {

    /**
     * @deprecated Use {@link IRayCollisionProvider}.
     */
    @Deprecated
    Optional<RaycastHitResult> tryHit(Level level, BlockPos pos, Vector3f rayOrigin, Vector3f rayDirection);

    /**
     * Bridges the legacy single-precision API: coordinates are narrowed to float, so precision
     * drops far from the world origin.
     */
    @Override
    default Optional<RaycastHitResult> tryHit(Level level, BlockPos pos, Vector3dc rayOrigin, Vector3dc rayDirection, double maxDistance) {
        Vector3f origin = new Vector3f((float) rayOrigin.x(), (float) rayOrigin.y(), (float) rayOrigin.z());
        // The direction is normalized here before the legacy method sees it.
        Vector3f direction = new Vector3f((float) rayDirection.x(), (float) rayDirection.y(), (float) rayDirection.z()).normalize();

        // The legacy method takes no distance limit, so hits behind the origin or beyond
        // maxDistance are dropped here.
        return tryHit(level, pos, origin, direction)
                .filter(hit -> hit.getPreciseDistance() >= 0.0 && hit.getPreciseDistance() <= maxDistance);
    }
}
