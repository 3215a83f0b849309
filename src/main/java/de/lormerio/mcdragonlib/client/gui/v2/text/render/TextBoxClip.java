package de.lormerio.mcdragonlib.client.gui.v2.text.render;

import de.lormerio.mcdragonlib.util.math.Rectangle;

public final class TextBoxClip {
    private TextBoxClip() {}

    /**
     * Whether the bounds are missing or have no positive area.
     */
    public static boolean isEmpty(Rectangle bounds) {
        // Zero or negative width or height counts as empty, the same as null.
        return bounds == null
            || bounds.width() <= 0
            || bounds.height() <= 0;
    }
}
