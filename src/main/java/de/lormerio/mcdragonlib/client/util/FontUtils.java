/*
 * Keeps a font id for font-bound text helpers; the class is deprecated for removal.
 */
package de.lormerio.mcdragonlib.client.util;

import net.minecraft.resources.ResourceLocation;

/**
 * Text helpers bound to one font.
 */
@Deprecated(forRemoval = true)
public class FontUtils {

    private final ResourceLocation fontId;

    public FontUtils(ResourceLocation fontId) {
        this.fontId = fontId;
    }
}
