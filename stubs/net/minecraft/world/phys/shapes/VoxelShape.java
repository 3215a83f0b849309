// Stand-in for Minecraft's VoxelShape: only the members this library calls. The shape is a list of block-local boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class VoxelShape {
    private static final Direction[] ENTRY_FACES_FORWARD = {Direction.WEST, Direction.DOWN, Direction.NORTH};
    private static final Direction[] ENTRY_FACES_BACKWARD = {Direction.EAST, Direction.UP, Direction.SOUTH};

    private final List<AABB> boxes;

    /**
     * The shape is built straight from block-local boxes here, unlike Minecraft, where VoxelShape
     * is abstract and shapes come from the Shapes factories.
     */
    public VoxelShape(AABB... boxes) {
        this.boxes = List.of(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public AABB bounds() {
        if (isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape");
        }
        double[] min = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
        double[] max = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
        for (AABB box : boxes) {
            double[] boxMin = {box.minX, box.minY, box.minZ};
            double[] boxMax = {box.maxX, box.maxY, box.maxZ};
            for (int axis = 0; axis < 3; axis++) {
                min[axis] = Math.min(min[axis], boxMin[axis]);
                max[axis] = Math.max(max[axis], boxMax[axis]);
            }
        }
        return new AABB(min[0], min[1], min[2], max[0], max[1], max[2]);
    }

    /**
     * The first point of the segment from..to on the shape placed at pos. A segment starting inside the shape gives
     * an inside hit just past the start, facing back along the segment. Comparisons are written so NaN never hits.
     */
    @Nullable
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        if (isEmpty() || delta[0] * delta[0] + delta[1] * delta[1] + delta[2] * delta[2] < 1.0E-7) {
            return null;
        }

        double[] nudged = {start[0] + delta[0] * 0.001, start[1] + delta[1] * 0.001, start[2] + delta[2] * 0.001};
        double nearest = 1.0;
        Direction face = null;
        for (AABB local : boxes) {
            AABB box = local.move(pos);
            double[] min = {box.minX, box.minY, box.minZ};
            double[] max = {box.maxX, box.maxY, box.maxZ};
            if (within(nudged, min, max, -1, 0.0)) {
                return new BlockHitResult(new Vec3(nudged[0], nudged[1], nudged[2]),
                        Direction.getNearest(delta[0], delta[1], delta[2]).getOpposite(), pos, true);
            }
            for (int axis = 0; axis < 3; axis++) {
                if (delta[axis] > 0.0 || delta[axis] < 0.0) {
                    double t = ((delta[axis] > 0.0 ? min[axis] : max[axis]) - start[axis]) / delta[axis];
                    double[] point = {start[0] + delta[0] * t, start[1] + delta[1] * t, start[2] + delta[2] * t};
                    if (t >= 0.0 && t < nearest && within(point, min, max, axis, 1.0E-7)) {
                        nearest = t;
                        face = delta[axis] > 0.0 ? ENTRY_FACES_FORWARD[axis] : ENTRY_FACES_BACKWARD[axis];
                    }
                }
            }
        }
        if (face == null) {
            return null;
        }
        return new BlockHitResult(new Vec3(start[0] + delta[0] * nearest, start[1] + delta[1] * nearest, start[2] + delta[2] * nearest), face, pos, false);
    }

    private static boolean within(double[] point, double[] min, double[] max, int skippedAxis, double tolerance) {
        for (int axis = 0; axis < 3; axis++) {
            if (axis != skippedAxis && !(point[axis] >= min[axis] - tolerance && point[axis] <= max[axis] + tolerance)) {
                return false;
            }
        }
        return true;
    }
}
