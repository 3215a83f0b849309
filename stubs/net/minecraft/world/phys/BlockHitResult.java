// Stand-in for Minecraft's BlockHitResult: only the members this library calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean inside;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.direction = direction;
        this.blockPos = blockPos;
        this.inside = inside;
    }

    public BlockHitResult withDirection(Direction direction) {
        return new BlockHitResult(location, direction, blockPos, inside);
    }

    public BlockHitResult withPosition(BlockPos pos) {
        return new BlockHitResult(location, direction, pos, inside);
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public Direction getDirection() {
        return direction;
    }

    public boolean isInside() {
        return inside;
    }

    /**
     * This always gives BLOCK because the stub has no miss results; in Minecraft, a result made by
     * BlockHitResult.miss gives MISS.
     */
    @Override
    public Type getType() {
        return Type.BLOCK;
    }
}
