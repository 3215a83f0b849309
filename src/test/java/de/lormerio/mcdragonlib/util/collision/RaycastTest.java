/*
 * Checks RaycastUtils and two ray shapes in a level whose provider answers by block position. The
 * capsule is found only at its middle block, so the radius passed to rayTrace decides whether it
 * is tested when the ray passes beside that block. Each hit must name its shape, point, distance
 * and face, and the nearest one wins. The deprecated float API is also checked, together with its
 * bridge from the legacy ICollisionProvider.
 */
package de.lormerio.mcdragonlib.util.collision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3d;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class RaycastTest {
    private static final Level LEVEL = new Level();
    // A capsule of radius 1 around (0,0,0)-(4,0,0), given out at the block in its middle, and a full block at (3,0,3).
    private static final BlockPos CAPSULE_POS = new BlockPos(2, 0, 0);
    private static final BlockPos BOX_POS = new BlockPos(3, 0, 3);
    private static final LineRayShape CAPSULE = new LineRayShape(new Vector3d(0, 0, 0), new Vector3d(4, 0, 0), 1.0);
    private static final VoxelShapeRayShape BOX = new VoxelShapeRayShape(new VoxelShape(new AABB(0, 0, 0, 1, 1, 1)), BOX_POS);
    private static final Map<BlockPos, IRayShape> SHAPES = Map.of(CAPSULE_POS, CAPSULE, BOX_POS, BOX);
    /**
     * Positions with no shape get null from the map, meaning there is nothing to hit there.
     */
    private static final IRayCollisionProvider PROVIDER = IRayCollisionProvider.ofShapes((level, pos) -> SHAPES.get(pos));

    private static Optional<RaycastHitResult> trace(double x1, double y1, double z1, double x2, double y2, double z2, double radius) {
        return RaycastUtils.rayTrace(new Vector3d(x1, y1, z1), new Vector3d(x2, y2, z2), LEVEL, radius, PROVIDER);
    }

    /**
     * Compares the shape by identity and everything else within 1e-6.
     */
    private static void assertHit(Optional<RaycastHitResult> result, IRayShape shape, double x, double y, double z, double distance, Direction face) {
        RaycastHitResult hit = result.orElseThrow();
        assertSame(shape, hit.getHitData());
        assertEquals(x, hit.getLocation().x, 1.0E-6);
        assertEquals(y, hit.getLocation().y, 1.0E-6);
        assertEquals(z, hit.getLocation().z, 1.0E-6);
        assertEquals(distance, hit.getPreciseDistance(), 1.0E-6);
        assertEquals(face, hit.getDirection());
    }

    @Test
    void rayTraceReturnsTheNearestHitOfBothShapes() {
        // Down onto the capsule's side, and along +X into the block's west face.
        assertHit(trace(2, 5, 0, 2, -5, 0, 0), CAPSULE, 2, 1, 0, 4, Direction.UP);
        // The block's west face is at world x 3, which is 2.5 from the start at x 0.5.
        assertHit(trace(0.5, 0.5, 3.5, 10, 0.5, 3.5, 0), BOX, 3, 0.5, 3.5, 2.5, Direction.WEST);
        // Along +Z the capsule's block lies beside the path: radius 0 reaches only the block behind it,
        // radius 1 also tests the capsule, hit at z = -sqrt(1 - 0.6^2).
        assertHit(trace(3.5, 0.6, -5, 3.5, 0.6, 10, 0), BOX, 3.5, 0.6, 3, 8, Direction.NORTH);
        assertHit(trace(3.5, 0.6, -5, 3.5, 0.6, 10, 1), CAPSULE, 3.5, 0.6, -0.8, 4.2, Direction.NORTH);
        // Along -Z with radius 4 both are tested, the block first; the capsule's hit at 9.2 is farther.
        assertHit(trace(3.5, 0.6, 10, 3.5, 0.6, -10, 4), BOX, 3.5, 0.6, 4, 6, Direction.SOUTH);
    }

    @Test
    void missesAndZeroRaysGiveNoHit() {
        // Passes between the capsule (z <= 1) and the block (x >= 3), with both in reach of the radius.
        assertTrue(trace(2, 5, 2, 2, -5, 2, 4).isEmpty());
        // Start and end are the same point, so there is no ray to trace.
        assertTrue(trace(2, 5, 0, 2, 5, 0, 1).isEmpty());
        // A zero direction from inside the capsule has nothing to go along.
        assertTrue(CAPSULE.intersect(new Vector3d(2, 0.5, 0), new Vector3d(), 10).isEmpty());
    }

    @Test
    @SuppressWarnings("deprecation")
    void floatApiIsBridgedToTheDoubleApi() {
        // Works in its own terms and measures the distance from the origin, with no distance
        // limit.
        ICollisionProvider legacy = (level, pos, origin, direction) -> pos.equals(CAPSULE_POS)
                ? CAPSULE.intersects(origin, direction).map(hit -> new RaycastHitResult(new Vec3(hit.x, hit.y, hit.z), pos, hit.distance(origin), CAPSULE))
                : Optional.empty();

        // The float overload has to find the same capsule hit as the double API does.
        RaycastHitResult hit = RaycastUtils.rayTrace(new Vector3f(2, 5, 0), new Vector3f(2, -5, 0), LEVEL, 0f, 0.1f, legacy).orElseThrow();
        assertSame(CAPSULE, hit.getHitData());
        assertEquals(1.0, hit.getLocation().y, 1.0E-6);
        assertEquals(4.0, hit.getPreciseDistance(), 1.0E-6);
        // The float method has no distance limit; the bridge drops its hit at 4 when only 3 is allowed.
        assertTrue(legacy.tryHit(LEVEL, CAPSULE_POS, new Vector3d(2, 5, 0), new Vector3d(0, -2, 0), 3).isEmpty());
    }
}
