package de.lormerio.mcdragonlib.client.gui.v2.render;

/**
 * How a texture fills its rect.
 */
public enum TextureFillMode {
    /** Stretch once over the whole rect. */
    STRETCH,
    /** Repeat the texture across the rect. */
    TILE
}
