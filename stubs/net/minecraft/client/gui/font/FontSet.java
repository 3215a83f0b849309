// Stand-in for Minecraft's FontSet: every code point has the same glyph.
package net.minecraft.client.gui.font;

import net.minecraft.client.gui.font.glyphs.BakedGlyph;

public class FontSet {
    private final BakedGlyph glyph;

    public FontSet(BakedGlyph glyph) {
        this.glyph = glyph;
    }

    public BakedGlyph getGlyph(int codePoint) {
        return glyph;
    }
}
