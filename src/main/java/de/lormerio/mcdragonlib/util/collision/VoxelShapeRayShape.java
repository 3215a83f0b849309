/*
 * Adapts a VoxelShape placed at a block position to ray tests. intersect builds a finite segment
 * long enough to cross the shape's bounds, clips it with VoxelShape.clip, and reports the hit
 * location, distance, face and inside flag. The deprecated intersects calls intersect with an
 * unbounded distance and returns only the location, as floats.
 */
package de.lormerio.mcdragonlib.util.collision;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.Vector3f;

public class VoxelShapeRayShape implements IRayTraceShape {
    private final VoxelShape shape;
    private final BlockPos pos;

    public VoxelShapeRayShape(VoxelShape shape, BlockPos pos) {
        this.shape = shape;
        // The copy keeps the shape fixed even if the caller later changes a mutable position.
        this.pos = pos.immutable();
    }

    public VoxelShape getShape() {
        return shape;
    }

    public BlockPos getPos() {
        return pos;
    }

    @Override
    public Optional<RayIntersection> intersect(Vector3dc rayOrigin, Vector3dc rayDirection, double maxDistance) {
        // An empty shape has no bounds to build a segment from.
        if (shape.isEmpty()) {
            return Optional.empty();
        }

        // A unit direction makes the end point below lie exactly reach blocks from the origin.
        Vector3dc dir = new Vector3d(rayDirection).normalize();
        if (dir.lengthSquared() < 1.0E-9) {
            return Optional.empty();
        }

        AABB bounds = shape.bounds().move(pos);
        // The per-axis farthest distances to the box sides give the distance to its farthest
        // corner; for origin 0 and a box spanning 2 to 3 on every axis, this is sqrt(27) ≈ 5.2,
        // plus 1 is 6.2. This keeps the end point finite even when maxDistance is infinite.
        double dx = Math.max(Math.abs(rayOrigin.x() - bounds.minX), Math.abs(rayOrigin.x() - bounds.maxX));
        double dy = Math.max(Math.abs(rayOrigin.y() - bounds.minY), Math.abs(rayOrigin.y() - bounds.maxY));
        double dz = Math.max(Math.abs(rayOrigin.z() - bounds.minZ), Math.abs(rayOrigin.z() - bounds.maxZ));
        double reach = Math.min(maxDistance, Math.sqrt(dx * dx + dy * dy + dz * dz) + 1.0);
        Vector3dc endVec = new Vector3d(rayOrigin).add(new Vector3d(dir).mul(reach));
        BlockHitResult result = shape.clip(
            new Vec3(rayOrigin.x(), rayOrigin.y(), rayOrigin.z()),
            new Vec3(endVec.x(), endVec.y(), endVec.z()),
            pos
        );

        // A null result means the segment never touches the shape.
        if (result == null) {
            return Optional.empty();
        }

        Vector3dc resultVec = new Vector3d(
            result.getLocation().x(),
            result.getLocation().y(),
            result.getLocation().z()
        );
        double distance = resultVec.distance(rayOrigin);
        if (distance > maxDistance) {
            return Optional.empty();
        }

        return Optional.of(new RayIntersection(resultVec, distance, result.getDirection(), result.isInside()));
    }

    /**
     * @deprecated Use {@link #intersect(Vector3dc, Vector3dc, double)} for precise raycasting with a single block hit and calculated hit face
     */
    @Override
    @Deprecated
    public Optional<Vector3f> intersects(Vector3f rayOrigin, Vector3f rayDirection) {
        // The distance is unbounded, and the hit location is narrowed to float.
        return intersect(new Vector3d(rayOrigin), new Vector3d(rayDirection), Double.POSITIVE_INFINITY)
            .map(hit -> new Vector3f((float)hit.location().x(), (float)hit.location().y(), (float)hit.location().z()));
    }
}
