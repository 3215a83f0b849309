package de.lormerio.mcdragonlib.client.gui.v2.text.style;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;
import de.lormerio.mcdragonlib.client.gui.v2.render.GuiUtils;
import de.lormerio.mcdragonlib.client.gui.v2.theme.WidgetRenderer;
import de.lormerio.mcdragonlib.client.gui.v2.theme.WidgetState;
import de.lormerio.mcdragonlib.client.render.DLTextureSheet;
import de.lormerio.mcdragonlib.util.DLColor;

/**
 * Reference renderers for text boxes.
 *
 * <ul>
 *   <li>{@link #FLAT} — solid border + fill.</li>
 *   <li>{@link #VANILLA_SPRITES} — sprites from a texture sheet. Picks
 *       {@code normal}/{@code focused}/{@code disabled}/{@code selected}
 *       based on {@link WidgetState}.</li>
 * </ul>
 */
public final class TextBoxRenderers {
    private TextBoxRenderers() {}

    /**
     * Flat solid fill: frame colour from the enabled/focus state, inner
     * area filled with the background colour.
     */
    public static final WidgetRenderer<GuiComponent> FLAT = TextBoxRenderers::renderFlat;

    private static void renderFlat(DLGuiGraphics g, GuiComponent c, double x, double y, double w, double h) {
        // Border and background come from the component's theme, so a themed ancestor changes this
        // renderer without code changes.
        var style = c.getThemeValue(TextBoxStyle.THEME_KEY);
        int frame = style.borderOf(c.isEnabled(), c.isFocused());
        // Order matters: the whole box is filled with the frame colour first, then the interior is
        // painted over it, leaving a border ring.
        GuiUtils.fill(g, x, y, w, h, DLColor.fromInt(frame));
        // Example: w=20, borderWidth=2 gives an inner fill 16 wide starting at x+2. The max(0,
        // ...) guards against a border wider than half the box, e.g. w=3, borderWidth=2 gives 0
        // instead of -1.
        GuiUtils.fill(g,
            x + style.borderWidth, y + style.borderWidth,
            Math.max(0, w - style.borderWidth * 2),
            Math.max(0, h - style.borderWidth * 2),
            DLColor.fromInt(style.background));
    }

    /**
     * Sprite picker. Chooses the sprite via {@link WidgetState#of}.
     */
    public static class SpriteRenderer implements WidgetRenderer<GuiComponent> {
        protected final DLTextureSheet sheet;

        public SpriteRenderer(DLTextureSheet sheet) {
            this.sheet = sheet;
        }

        @Override
        public void render(DLGuiGraphics g, GuiComponent c, double x, double y, double w, double h) {
            // The state is resolved on every frame, so the sprite follows hover and focus changes
            // immediately.
            var state = WidgetState.of(c);
            String spriteName = spriteNameOf(state);
            var sprite = sheet.getSprite(spriteName);
            GuiUtils.sprite(g, sprite, x, y, w, h);
        }

        public String spriteNameOf(WidgetState state) {
            return switch (state) {
                case DISABLED -> "disabled";
                case FOCUSED -> "focused";
                // Pressed and hovered share one sprite. Every other state, including
                // DISABLED_HOVERED, falls through to the normal sprite.
                case PRESSED, HOVERED -> "selected";
                default -> "normal";
            };
        }
    }

    /**
     * Sprites from {@link DLTextureSheet#VANILLA_TEXTBOX}.
     */
    public static final WidgetRenderer<GuiComponent> VANILLA_SPRITES = new SpriteRenderer(DLTextureSheet.VANILLA_TEXTBOX);
}
