/*
 * Client-side text helpers around Font and Component: building components, measuring and wrapping
 * text, and placing a line vertically. font reads the running client's Minecraft instance, so
 * these helpers belong to client code.
 */
package de.lormerio.mcdragonlib.util;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

public final class TextUtils {
    private TextUtils() {}

    /**
     * One shared empty component, returned by every call to empty.
     */
    public static final Component EMPTY = Component.empty();

    public static Component empty() {
        return EMPTY;
    }

    public static MutableComponent text(String text) {
        return Component.literal(text);
    }

    public static MutableComponent translate(String key) {
        return Component.translatable(key);
    }

    /** The client's font. */
    public static Font font() {
        return Minecraft.getInstance().font;
    }

    public static int textWidth(Font font, FormattedText text) {
        return font.width(text);
    }

    public static int textWidth(Font font, String text) {
        return font.width(text);
    }

    /** The y offset that centers one line of text vertically in a row of the given height. */
    public static double centerTextY(Font font, double height) {
        // For a row of height 20 and a font with line height 9 this gives 5.5. A row lower than
        // one line gives a negative offset.
        return (height - font.lineHeight) / 2;
    }

    /** The text itself when it is a component already, otherwise a plain component of its string. */
    public static Component toComponent(FormattedText text) {
        return text instanceof Component component ? component : Component.literal(text.getString());
    }

    /** Wraps every text to maxWidth and joins the lines of all of them. */
    public static List<FormattedCharSequence> splitToFormattedCharSequences(Font font, List<? extends FormattedText> texts, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (FormattedText text : texts) {
            // Each text is wrapped on its own, so lines of two texts never merge. An empty list of
            // texts gives no lines.
            lines.addAll(font.split(text, maxWidth));
        }
        return lines;
    }
}
