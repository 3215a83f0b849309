package de.lormerio.mcdragonlib.client.gui.v2;

/** How a component's width or height is decided when it is measured. */
public enum SizeMode {
    /** The size it currently has. */
    FIXED,
    /** A fraction ({@code widthFactor}/{@code heightFactor}) of the available size. */
    PERCENT,
    /** The size of its content plus padding. */
    AUTO,
    /** All of the available size; layouts give it the space left over. */
    FILL,
    /** Like FILL, sharing the leftover space by its factor. */
    WEIGHT
}
