// Stand-in for Minecraft's Style: only the members this library calls.
package net.minecraft.network.chat;

import net.minecraft.resources.ResourceLocation;

public class Style {
    public static final ResourceLocation DEFAULT_FONT = new ResourceLocation("minecraft", "default");
    public static final Style EMPTY = new Style();

    /** Stand-in styles carry no font of their own. */
    public ResourceLocation getFont() {
        return DEFAULT_FONT;
    }
}
