// Stand-in for Minecraft's HorizontalDirectionalBlock: only its FACING property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class HorizontalDirectionalBlock {
    /**
     * Allows any Direction here, while Minecraft's FACING allows only the four horizontal ones.
     */
    public static final DirectionProperty FACING = DirectionProperty.create("facing");
}
