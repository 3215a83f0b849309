/*
 * Draws a rich text edit box's background by picking one sprite from the vanilla textbox sheet
 * according to the box's state, then drawing it over the given rectangle. One shared instance is
 * kept in a static field for reuse, since the renderer holds no state of its own.
 */
package de.lormerio.mcdragonlib.client.gui.widgets.render;

import de.lormerio.mcdragonlib.client.atlas.DLTextureSheetData;
import de.lormerio.mcdragonlib.client.gui.widgets.base.DLGuiComponent;
import de.lormerio.mcdragonlib.client.gui.widgets.components.DLRichTextEditBox;
import de.lormerio.mcdragonlib.client.render.DLTextureSheet;
import de.lormerio.mcdragonlib.client.util.DLGuiGraphics;

@Deprecated
public class VanillaTextBoxRenderer implements IStateRenderer<DLRichTextEditBox.TextBoxState> {

    public static final VanillaTextBoxRenderer VANILLA_TEXTBOX = new VanillaTextBoxRenderer();

    @Override
    public void renderSprite(DLGuiGraphics graphics, int x, int y, int w, int h, DLGuiComponent component, DLRichTextEditBox.TextBoxState state) {
        DLTextureSheetData.AbstractSprite sprite = switch (state) {
            case DISABLED -> DLTextureSheet.VANILLA_TEXTBOX.getSprite("disabled");
            case FOCUSED -> DLTextureSheet.VANILLA_TEXTBOX.getSprite("focused");
            case SELECTED -> DLTextureSheet.VANILLA_TEXTBOX.getSprite("selected");
            // Every other state uses the "normal" sprite.
            default -> DLTextureSheet.VANILLA_TEXTBOX.getSprite("normal");
        };

        sprite.render(graphics, x, y, w, h);
    }
}
