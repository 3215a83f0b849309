/*
 * Describes the drawable regions of a texture sheet. Each sprite knows where its region lies on
 * the sheet and draws it into whatever target rectangle a render call passes. StretchedSprite
 * hands its region and the sheet's full size to the GUI texture helper in stretch mode.
 */
package de.lormerio.mcdragonlib.client.atlas;

import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;
import de.lormerio.mcdragonlib.client.gui.v2.render.GuiUtils;
import de.lormerio.mcdragonlib.client.gui.v2.render.TextureFillMode;

import net.minecraft.resources.ResourceLocation;

/** The sprites of a texture sheet. */
public class DLTextureSheetData {

    /** A region of a sheet that draws itself into a target rectangle. */
    public abstract static class AbstractSprite {
        /**
         * The rectangle passed here is where to draw, and it does not depend on the size of the
         * sprite's region.
         */
        public abstract void render(DLGuiGraphics g, int x, int y, int width, int height);
    }

    /** A region of width x height texels at u, v, stretched over the whole target rectangle. */
    public static class StretchedSprite extends AbstractSprite {
        private final ResourceLocation texture;
        /**
         * The region's size in texels on the sheet; width() and height() report these values, not
         * the size a render call draws at.
         */
        private final int u, v, width, height;
        private final int textureWidth, textureHeight;

        public StretchedSprite(ResourceLocation texture, int u, int v, int width, int height, int textureWidth, int textureHeight) {
            this.texture = texture;
            this.u = u;
            this.v = v;
            this.width = width;
            this.height = height;
            this.textureWidth = textureWidth;
            this.textureHeight = textureHeight;
        }

        public int width() {
            return width;
        }

        public int height() {
            return height;
        }

        @Override
        public void render(DLGuiGraphics g, int x, int y, int targetWidth, int targetHeight) {
            // Target size and region size can differ freely: a 16 by 16 region drawn at 32 by 48
            // is scaled twice across and three times down.
            GuiUtils.texture(g, texture, x, y, targetWidth, targetHeight, u, v, width, height, textureWidth, textureHeight, TextureFillMode.STRETCH);
        }
    }
}
