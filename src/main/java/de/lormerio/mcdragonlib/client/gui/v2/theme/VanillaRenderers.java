/*
 * Provides widget renderers that each draw a single sprite from a fixed texture sheet, stretched
 * over the bounds the caller passes. Each renderer resolves the component's WidgetState, maps it
 * to a sprite name through a private switch, then looks that name up in its sheet. Buttons and
 * scroll thumbs share one state mapping, while the text box uses its own.
 */
package de.lormerio.mcdragonlib.client.gui.v2.theme;

import de.lormerio.mcdragonlib.client.atlas.DLTextureSheetData;
import de.lormerio.mcdragonlib.client.gui.v2.render.GuiUtils;
import de.lormerio.mcdragonlib.client.render.DLTextureSheet;

public final class VanillaRenderers {

    public static final WidgetRenderer BUTTON = (g, c, x, y, w, h) -> GuiUtils.sprite(g, sprite(DLTextureSheet.VANILLA_BUTTON, buttonSprite(WidgetState.of(c))), x, y, w, h);
    public static final WidgetRenderer TEXT_BOX = (g, c, x, y, w, h) -> GuiUtils.sprite(g, sprite(DLTextureSheet.VANILLA_TEXTBOX, textBoxSprite(WidgetState.of(c))), x, y, w, h);
    /**
     * Scrollbar sprite names join an orientation prefix with the state suffix, so a hovered
     * vertical thumb draws scroller_vertical_selected.
     */
    public static final WidgetRenderer SCROLL_THUMB_VERTICAL = (g, c, x, y, w, h) -> GuiUtils.sprite(g, sprite(DLTextureSheet.VANILLA_SCROLLBAR, "scroller_vertical_" + scrollerSprite(WidgetState.of(c))), x, y, w, h);
    public static final WidgetRenderer SCROLL_THUMB_HORIZONTAL = (g, c, x, y, w, h) -> GuiUtils.sprite(g, sprite(DLTextureSheet.VANILLA_SCROLLBAR, "scroller_horizontal_" + scrollerSprite(WidgetState.of(c))), x, y, w, h);

    private VanillaRenderers() {}

    private static DLTextureSheetData.AbstractSprite sprite(DLTextureSheet sheet, String name) {
        return sheet.getSprite(name);
    }

    private static String buttonSprite(WidgetState s) {
        return switch (s) {
            case DISABLED -> "disabled";
            case HOVERED, FOCUSED -> "selected";
            case PRESSED -> "down_selected";
            default -> "normal";
        };
    }

    /**
     * Unlike the button mapping, FOCUSED gets its own focused sprite, and PRESSED falls through to
     * normal.
     */
    private static String textBoxSprite(WidgetState s) {
        return switch (s) {
            case DISABLED -> "disabled";
            case HOVERED -> "selected";
            case FOCUSED -> "focused";
            default -> "normal";
        };
    }

    private static String scrollerSprite(WidgetState s) {
        return switch (s) {
            case DISABLED -> "disabled";
            case HOVERED, FOCUSED -> "selected";
            case PRESSED -> "down_selected";
            default -> "normal";
        };
    }
}
