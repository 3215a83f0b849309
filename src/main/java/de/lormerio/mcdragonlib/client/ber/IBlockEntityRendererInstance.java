/*
 * Contract for per-block-entity renderer objects: render draws through BERGraphics with the
 * frame's partial tick, while tick and update are optional hooks that default to doing nothing.
 */
package de.lormerio.mcdragonlib.client.ber;

import de.lormerio.mcdragonlib.client.util.FontUtils;

import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Style;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface IBlockEntityRendererInstance<T extends BlockEntity> {

    /**
     * One instance is shared by every implementor through getFontUtils, built once on the default
     * font style.
     */
    @SuppressWarnings("deprecation")
    @Deprecated(forRemoval = true)
    public static final FontUtils fontUtils = new FontUtils(Style.DEFAULT_FONT);

    void render(BERGraphics<T> g, float partialTick);

    default void tick(Level level, BlockPos pos, BlockState state, T blockEntity) {}

    default void update(Level level, BlockPos pos, BlockState state, T blockEntity, Object data) {}

    @Deprecated(forRemoval = true)
    default FontUtils getFontUtils() {
        return fontUtils;
    }
}
