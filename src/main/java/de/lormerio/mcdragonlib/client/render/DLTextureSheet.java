/*
 * Describes a texture of a given size and the named rectangles cut from it, each stored as a
 * stretched sprite that carries the sheet's location and size. A sheet is built by chaining
 * stretched calls on a new instance, as the constants do when the class loads, and it is read by
 * name with getSprite. The constants use PNGs under the library's textures/gui folder.
 */
package de.lormerio.mcdragonlib.client.render;

import de.lormerio.mcdragonlib.DragonLib;
import de.lormerio.mcdragonlib.client.atlas.DLTextureSheetData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** A texture holding named sprites; the constants are the sheets of the library's own GUI. */
public class DLTextureSheet {

    /**
     * Checkboxes fill the top row and radio buttons the bottom row of an 80x40 texture, with four
     * 20x20 states each: plain, checked, selected, and both.
     */
    public static final DLTextureSheet CHECKBOX = new DLTextureSheet(texture("checkbox"), 80, 40)
            .stretched("checkbox", 0, 0, 20, 20)
            .stretched("checkbox_checked", 20, 0, 20, 20)
            .stretched("checkbox_selected", 40, 0, 20, 20)
            .stretched("checkbox_checked_selected", 60, 0, 20, 20)
            .stretched("radiobutton", 0, 20, 20, 20)
            .stretched("radiobutton_checked", 20, 20, 20, 20)
            .stretched("radiobutton_selected", 40, 20, 20, 20)
            .stretched("radiobutton_checked_selected", 60, 20, 20, 20);
    /**
     * A slot at the left and a 32x32 transparency pattern filling the right half of the 64x32
     * texture.
     */
    public static final DLTextureSheet DRAGONLIB_UI = new DLTextureSheet(texture("dragonlib_ui"), 64, 32)
            .stretched("slot", 0, 0, 18, 18)
            .stretched("transparency", 32, 0, 32, 32);
    /**
     * Four 200x20 button states stacked top to bottom, filling the 200x80 texture exactly.
     */
    public static final DLTextureSheet VANILLA_BUTTON = new DLTextureSheet(texture("vanilla_button"), 200, 80)
            .stretched("normal", 0, 0, 200, 20)
            .stretched("selected", 0, 20, 200, 20)
            .stretched("disabled", 0, 40, 200, 20)
            .stretched("down_selected", 0, 60, 200, 20);
    /**
     * The same layout as the button sheet, except that the fourth row is the focused state.
     */
    public static final DLTextureSheet VANILLA_TEXTBOX = new DLTextureSheet(texture("vanilla_textbox"), 200, 80)
            .stretched("normal", 0, 0, 200, 20)
            .stretched("selected", 0, 20, 200, 20)
            .stretched("disabled", 0, 40, 200, 20)
            .stretched("focused", 0, 60, 200, 20);
    /**
     * Four vertical 6x32 scrollers side by side from u 0 to u 18, then four horizontal 32x6
     * scrollers stacked from v 0 to v 18 at u 24, all within 64x32.
     */
    public static final DLTextureSheet VANILLA_SCROLLBAR = new DLTextureSheet(texture("vanilla_scrollbar"), 64, 32)
            .stretched("scroller_vertical_normal", 0, 0, 6, 32)
            .stretched("scroller_vertical_selected", 6, 0, 6, 32)
            .stretched("scroller_vertical_disabled", 12, 0, 6, 32)
            .stretched("scroller_vertical_down_selected", 18, 0, 6, 32)
            .stretched("scroller_horizontal_normal", 24, 0, 32, 6)
            .stretched("scroller_horizontal_selected", 24, 6, 32, 6)
            .stretched("scroller_horizontal_disabled", 24, 12, 32, 6)
            .stretched("scroller_horizontal_down_selected", 24, 18, 32, 6);

    private final ResourceLocation texture;
    private final int width;
    private final int height;
    /**
     * Names are unique; adding a name a second time overwrites the earlier sprite.
     */
    private final Map<String, DLTextureSheetData.AbstractSprite> sprites = new HashMap<>();

    /** A sheet of the texture at that location, of width x height texels. */
    public DLTextureSheet(ResourceLocation texture, int width, int height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
    }

    /** Adds a sprite of the region at u, v that is stretched over the rectangle it is drawn in. */
    public DLTextureSheet stretched(String name, int u, int v, int spriteWidth, int spriteHeight) {
        // Each sprite gets the sheet's texture and full size together with its own region.
        sprites.put(name, new DLTextureSheetData.StretchedSprite(texture, u, v, spriteWidth, spriteHeight, width, height));
        // Returns this, so additions chain as the constants show.
        return this;
    }

    /** The sprite of that name, or {@code null} if the sheet has none. */
    @Nullable
    public DLTextureSheetData.AbstractSprite getSprite(String name) {
        return sprites.get(name);
    }

    private static ResourceLocation texture(String name) {
        // For example, checkbox gives textures/gui/checkbox.png in the library's namespace.
        return new ResourceLocation(DragonLib.MOD_ID, "textures/gui/" + name + ".png");
    }
}
