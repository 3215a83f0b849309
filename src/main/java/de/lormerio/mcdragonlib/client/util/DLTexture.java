/*
 * Pairs a texture with its width and height; the texture is named either by a GL id or by a
 * location, and usesTextureId tells which one to read.
 */
package de.lormerio.mcdragonlib.client.util;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** A texture of a known size, given by a GL texture id or a texture location. */
public class DLTexture {
    /**
     * Empty when the texture is given by id, which the shown constructor always does.
     */
    private final Optional<ResourceLocation> texture;
    private final int textureId;
    private final int width;
    private final int height;

    public DLTexture(int textureId, int width, int height) {
        this.texture = Optional.empty();
        this.textureId = textureId;
        this.width = width;
        this.height = height;
    }

    public boolean usesTextureId() {
        // True exactly when no location is set, so the id is the value to use.
        return texture.isEmpty();
    }

    public Optional<ResourceLocation> getTexture() {
        return texture;
    }

    public int getTextureId() {
        return textureId;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
