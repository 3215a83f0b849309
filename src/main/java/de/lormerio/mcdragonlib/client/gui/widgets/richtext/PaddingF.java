package de.lormerio.mcdragonlib.client.gui.widgets.richtext;

/** Distances from the four edges of a rectangle. */
public record PaddingF(float left, float top, float right, float bottom) {
}
