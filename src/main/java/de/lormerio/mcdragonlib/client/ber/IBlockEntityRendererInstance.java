package de.lormerio.mcdragonlib.client.ber;

import de.lormerio.mcdragonlib.client.util.FontUtils;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2583;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

/**
 * Per-block-entity render logic. Only render must be implemented; tick and update default to doing
 * nothing.
 */
public interface IBlockEntityRendererInstance<T extends class_2586> {

    /**
     * One static instance shared by every implementation and returned by getFontUtils.
     */
    @SuppressWarnings("deprecation")
    @Deprecated(forRemoval = true)
    public static final FontUtils fontUtils = new FontUtils(class_2583.field_24359);

    void render(BERGraphics<T> g, float partialTick);

    default void tick(class_1937 level, class_2338 pos, class_2680 state, T blockEntity) {}

    default void update(class_1937 level, class_2338 pos, class_2680 state, T blockEntity, Object data) {}

    @Deprecated(forRemoval = true)
    default FontUtils getFontUtils() {
        return fontUtils;
    }
}
