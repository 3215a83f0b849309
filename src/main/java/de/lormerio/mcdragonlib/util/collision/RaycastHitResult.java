/*
 * Block hit result that also carries the ray distance in double precision and an arbitrary
 * payload. It orders hits by that distance, so a collection of them can be sorted nearest first.
 * Results can be built from raw values, from a RayIntersection, or through a deprecated
 * constructor that estimates the face. The with* copies keep distance and payload, and the type is
 * always BLOCK.
 */
package de.lormerio.mcdragonlib.util.collision;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class RaycastHitResult extends BlockHitResult implements Comparable<RaycastHitResult> {
    private final double distance;
    private final Object hitData;

    public RaycastHitResult(Vec3 location, Direction face, BlockPos blockPos, boolean inside, double distance, @Nullable Object hitData) {
        // The position is stored via immutable(), so a mutable BlockPos passed in can change later
        // without affecting this result.
        super(location, face, blockPos.immutable(), inside);
        this.distance = distance;
        this.hitData = hitData;
    }

    public RaycastHitResult(RayIntersection intersection, BlockPos blockPos, @Nullable Object hitData) {
        this(new Vec3(intersection.location().x(), intersection.location().y(), intersection.location().z()),
                intersection.face(),
                blockPos,
                intersection.inside(),
                intersection.distance(),
                hitData);
    }

    @Deprecated
    public RaycastHitResult(Vec3 location, BlockPos blockPos, float distance, Object hitData) {
        this(location, estimateFace(location, blockPos), blockPos, false, distance, hitData);
    }

    /**
     * Picks the axis direction closest to the offset from the block centre; a location
     * (0.5,1.0,0.5) in block (0,0,0) has offset (0,0.5,0) and gives UP.
     */
    private static Direction estimateFace(Vec3 location, BlockPos pos) {
        Vec3 rel = location.subtract(Vec3.atCenterOf(pos));
        return Direction.getNearest(rel.x, rel.y, rel.z);
    }

    public float getDistance() {
        // Narrows to float for the older API; getPreciseDistance returns the full value.
        return (float) distance;
    }

    public double getPreciseDistance() {
        return distance;
    }

    @Nullable
    public Object getHitData() {
        return hitData;
    }

    public <T> Optional<T> getHitData(Class<T> type) {
        // A null payload or one of another type gives empty, since isInstance is false for null.
        return type.isInstance(hitData) ? Optional.of(type.cast(hitData)) : Optional.empty();
    }

    @Override
    public RaycastHitResult withDirection(Direction direction) {
        // Overridden so copies stay RaycastHitResult and keep distance and payload.
        return new RaycastHitResult(getLocation(), direction, getBlockPos(), isInside(), distance, hitData);
    }

    @Override
    public RaycastHitResult withPosition(BlockPos pos) {
        return new RaycastHitResult(getLocation(), getDirection(), pos, isInside(), distance, hitData);
    }

    @Override
    public int compareTo(RaycastHitResult other) {
        // Ascending by distance, so sorting puts the nearest hit first; position and payload are
        // ignored.
        return Double.compare(distance, other.distance);
    }

    public HitResult.Type getType() {
        return HitResult.Type.BLOCK;
    }
}
