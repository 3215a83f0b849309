/*
 * Walks the segment from start to end through the block grid one cell at a time (a 3D DDA
 * traversal). At each cell it asks the collision provider about every loaded, not yet tested block
 * in a cube reaching ceil(radius) blocks around that cell, and keeps the hit with the smallest
 * distance in [0, length]. The walk stops once the next cell is entered beyond the segment length
 * or beyond the best hit so far. The other overloads forward to the main method, and
 * faceFromDirection turns a travel direction into the face it strikes.
 */
package de.lormerio.mcdragonlib.util.collision;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.Vector3f;

public class RaycastUtils {
    /**
     * A null provider fails in requireNonNull, and a negative, NaN or infinite radius throws
     * before any block is tested.
     */
    public static Optional<RaycastHitResult> rayTrace(Vector3dc start, Vector3dc end, Level level, double radius, IRayCollisionProvider collisionProvider) {
        Objects.requireNonNull(collisionProvider);
        if (radius < 0.0D || !Double.isFinite(radius)) {
            throw new IllegalArgumentException("Radius must be a finite value >= 0, but was " + radius);
        }

        Vector3dc delta = new Vector3d(end).sub(start);
        double length = delta.length();
        // A segment shorter than 1e-7, or one of non-finite length, returns empty instead of
        // dividing by a near-zero length.
        if (!Double.isFinite(length) || length < 1.0E-7) {
            return Optional.empty();
        }

        // dir has unit length, so every t value below is a distance in blocks along the ray.
        Vector3dc dir = new Vector3d(delta).mul(1.0 / length);
        // Radius 0 tests only the traversed cell, while radius 0.3 gives padding 1, a 3x3x3 cube
        // per cell.
        int padding = Mth.ceil(radius); // blocks
        int x = Mth.floor(start.x());
        int y = Mth.floor(start.y());
        int z = Mth.floor(start.z());

        int stepX = (int)Math.signum(dir.x());
        int stepY = (int)Math.signum(dir.y());
        int stepZ = (int)Math.signum(dir.z());

        // tDelta is the ray distance needed to cross one cell on that axis; for dir (0.6, 0.8, 0),
        // X is 1.667, Y is 1.25 and Z is infinite, so Z is never stepped.
        double tDeltaX = stepX == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(dir.x());
        double tDeltaY = stepY == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(dir.y());
        double tDeltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(dir.z());

        double tMaxX = initialTMax(start.x(), x, stepX, tDeltaX);
        double tMaxY = initialTMax(start.y(), y, stepY, tDeltaY);
        double tMaxZ = initialTMax(start.z(), z, stepZ, tDeltaZ);

        // Packed positions let the overlapping cubes of neighbouring cells test each block only
        // once.
        LongSet checked = new LongOpenHashSet();
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        RaycastHitResult closest = null;
        double tEnter = 0.0D;
        while (tEnter <= length && (closest == null || tEnter <= closest.getPreciseDistance())) {
            for (int dx = -padding; dx <= padding; dx++)
            for (int dy = -padding; dy <= padding; dy++)
            for (int dz = -padding; dz <= padding; dz++) {
                mutable.set(x + dx, y + dy, z + dz);
                // add returns false for a position already tested, so duplicates and unloaded
                // blocks are skipped.
                if (!checked.add(mutable.asLong()) || !level.isLoaded(mutable)) {
                    continue;
                }

                // Gives the provider a position that later set calls on mutable cannot change.
                BlockPos pos = mutable.immutable();
                Optional<RaycastHitResult> hit = collisionProvider.tryHit(level, pos, start, dir, length);
                if (hit.isEmpty()) {
                    continue;
                }

                RaycastHitResult h = hit.get();
                double d = h.getPreciseDistance();
                // Hits behind the start or past the end are rejected, and the strict < keeps the
                // earlier-found hit on ties.
                if (d >= 0.0D && d <= length && (closest == null || d < closest.getPreciseDistance())) {
                    closest = h;
                }
            }

            // Steps the axis whose boundary comes first, preferring X then Y on ties; from (0.5,
            // 0.5) with dir (0.6, 0.8), tMaxX is 0.833 and tMaxY is 0.625, so Y steps first and
            // tEnter becomes 0.625.
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                x += stepX;
                tEnter = tMaxX;
                tMaxX += tDeltaX;
            } else if (tMaxY <= tMaxZ) {
                y += stepY;
                tEnter = tMaxY;
                tMaxY += tDeltaY;
            } else {
                z += stepZ;
                tEnter = tMaxZ;
                tMaxZ += tDeltaZ;
            }
        }

        return Optional.ofNullable(closest);
    }

    /**
     * With radius 0, only the cells the segment passes through are tested.
     */
    public static Optional<RaycastHitResult> rayTrace(Vector3dc start, Vector3dc end, Level level, IRayCollisionProvider collisionProvider) {
        return rayTrace(start, end, level, 0D, collisionProvider);
    }

    /**
     * @deprecated Use {@link #rayTrace(Vector3dc, Vector3dc, Level, double, IRayCollisionProvider)} instead.
     */
    @Deprecated
    public static Optional<RaycastHitResult> rayTrace(Vector3f start, Vector3f end, Level level, float radius, float stepSize, ICollisionProvider collisionProvider) {
        // stepSize is ignored, and the float inputs are widened to double.
        return rayTrace(new Vector3d(start), new Vector3d(end), level, radius, collisionProvider);
    }

    /**
     * Returns the opposite of the nearest axis direction, so a downward ray (0, -1, 0) reports the
     * UP face.
     */
    public static Direction faceFromDirection(Vector3dc direction) {
        return Direction.getNearest(
            direction.x(),
            direction.y(),
            direction.z()
        ).getOpposite();
    }

    /**
     * This is the ray distance from origin to the first cell boundary on this axis; with origin
     * 2.3, cell 2 and tDelta 2, it is (3 - 2.3) * 2 = 1.4 going up and (2.3 - 2) * 2 = 0.6 going
     * down.
     */
    private static double initialTMax(double origin, int cell, int step, double tDelta) {
        if (step > 0) {
            return ((cell + 1) - origin) * tDelta;
        } else if (step < 0) {
            return (origin - cell) * tDelta;
        } else {
            return Double.POSITIVE_INFINITY;
        }
    }
}
