/*
 * Holds a texture region together with the texture's full size, and draws the region unscaled at a
 * screen position through the shared texture helper.
 */
package de.lormerio.mcdragonlib.client.util;

import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;
import de.lormerio.mcdragonlib.client.gui.v2.render.GuiUtils;
import de.lormerio.mcdragonlib.client.gui.v2.render.TextureFillMode;

import net.minecraft.resources.ResourceLocation;

/** A region of width x height texels at u, v of a texture, drawn at its own size. */
public class DLSprite {
    private final ResourceLocation texture;
    /**
     * Region position and size, in texels.
     */
    private final int u, v, width, height;
    /**
     * Full texture size, passed to the draw helper along with the region.
     */
    private final int textureWidth, textureHeight;

    public DLSprite(ResourceLocation texture, int u, int v, int width, int height, int textureWidth, int textureHeight) {
        this.texture = texture;
        this.u = u;
        this.v = v;
        this.width = width;
        this.height = height;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    /** A sprite without area draws nothing. */
    public boolean isEmpty() {
        // A zero or negative width or height counts as empty.
        return width <= 0 || height <= 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void render(DLGuiGraphics g, int x, int y) {
        // The drawn size equals the region size, so STRETCH draws the region at its own size.
        GuiUtils.texture(g, texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight, TextureFillMode.STRETCH);
    }
}
