/*
 * Three horizontal placements of text within its area.
 */
package de.lormerio.mcdragonlib.data;

/** Horizontal text alignment. */
public enum ETextAlignment {
    LEFT,
    CENTER,
    RIGHT
}
