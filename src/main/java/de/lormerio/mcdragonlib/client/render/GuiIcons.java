/*
 * Draws one 16x16 icon per constant from a single row of one texture, choosing the column by the
 * constant's declaration order.
 */
package de.lormerio.mcdragonlib.client.render;

import de.lormerio.mcdragonlib.DragonLib;
import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;
import de.lormerio.mcdragonlib.client.gui.v2.render.GuiUtils;
import de.lormerio.mcdragonlib.client.gui.v2.render.TextureFillMode;

import net.minecraft.resources.ResourceLocation;

/** The 16x16 icons of the library's GUI, side by side in one row of the icon texture. */
public enum GuiIcons {
    ARROW_UP,
    ARROW_DOWN,
    BULLET_S,
    CHECK_S,
    OPEN_ARROW_RIGHT;

    private static final ResourceLocation TEXTURE = new ResourceLocation(DragonLib.MOD_ID, "textures/gui/icons.png");
    private static final int SIZE = 16;
    /**
     * Five icons of 16 texels each; a sixth constant would read past this width.
     */
    private static final int TEXTURE_WIDTH = 80;

    public void render(DLGuiGraphics g, int x, int y) {
        // The source u is the ordinal times 16; for example, CHECK_S at ordinal 3 reads u 48 to
        // 64.
        GuiUtils.texture(g, TEXTURE, x, y, SIZE, SIZE, ordinal() * SIZE, 0, SIZE, SIZE, TEXTURE_WIDTH, SIZE, TextureFillMode.STRETCH);
    }
}
