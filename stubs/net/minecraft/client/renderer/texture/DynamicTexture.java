// Stand-in for Minecraft's DynamicTexture: an image in memory; uploading does nothing, as there is no GL.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(int width, int height, boolean useCalloc) {
        // The game also creates the GL texture at this size; this stub keeps only the image.
        this.pixels = new NativeImage(width, height, useCalloc);
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void upload() {
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
        super.close();
    }
}
