/*
 * Holds border colour, fill colour and thickness; the shorter constructors default thickness to 1
 * or use one colour for both.
 */
package de.lormerio.mcdragonlib.client.gui.v2.theme;

import de.lormerio.mcdragonlib.util.DLColor;

public record BoxStyle(
    DLColor border,
    DLColor fill,
    int thickness
) {
    public BoxStyle(DLColor border, DLColor fill) {
        this(border, fill, 1);
    }

    public BoxStyle(DLColor all, int thickness) {
        this(all, all, thickness);
    }

    public BoxStyle(DLColor all) {
        this(all, 1);
    }
}
