// Stand-in for Minecraft's Font: fixed-width glyphs, only the members this library calls.
package net.minecraft.client.gui;

import de.lormerio.mcdragonlib.mixin.client.FontAccessor;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.StringSplitter;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font implements FontAccessor {
    private static final int GLYPH_WIDTH = 6;

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }

    /** Glyphs 5 wide and 8 high (bounds 3 to 11 from the character origin, less 3 where drawn) with 1 of spacing. */
    private final FontSet fontSet = new FontSet(new BakedGlyph(RenderType.text(new ResourceLocation("minecraft", "default/0")), 0, GLYPH_WIDTH - 1, 3, 11));
    private final StringSplitter splitter = new StringSplitter((codePoint, style) -> GLYPH_WIDTH);

    public final int lineHeight = 9;

    public int width(String text) {
        // Formatting codes count as glyphs here, though the game skips them.
        return text.codePointCount(0, text.length()) * GLYPH_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        int[] glyphs = {0};
        text.accept((index, style, codePoint) -> ++glyphs[0] > 0);
        return glyphs[0] * GLYPH_WIDTH;
    }

    /** Wraps the text into lines no wider than maxWidth, at least one glyph per line; empty text gives one empty line. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        String string = text.getString();
        int perLine = Math.max(1, maxWidth / GLYPH_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        do {
            // Cuts at fixed glyph counts with an empty style; the game breaks at spaces and keeps
            // styles.
            lines.add(FormattedCharSequence.forward(string.substring(start, Math.min(string.length(), start + perLine)), Style.EMPTY));
            start += perLine;
        } while (start < string.length());
        return lines;
    }

    public StringSplitter getSplitter() {
        return splitter;
    }

    private FontSet getFontSet(ResourceLocation fontId) {
        // Ignores fontId; the game looks up each font's own set.
        return fontSet;
    }

    @Override
    public FontSet dragonlib$invokeGetFontSet(ResourceLocation fontId) {
        return getFontSet(fontId);
    }

    /** Emits one quad per glyph to the given buffers (no shadow, no background) and returns the x after the text. */
    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor, int packedLight) {
        float[] cursor = {x};
        text.accept((index, style, codePoint) -> {
            BakedGlyph glyph = getFontSet(style.getFont()).getGlyph(codePoint);
            // Colour passes through unchanged; the game first makes colours with alpha below 4
            // opaque.
            glyph.render(cursor[0], y, pose, bufferSource.getBuffer(glyph.renderType(displayMode)), color, packedLight);
            cursor[0] += GLYPH_WIDTH;
            return true;
        });
        return (int) cursor[0];
    }
}
