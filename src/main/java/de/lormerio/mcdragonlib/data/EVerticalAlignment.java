/*
 * Top, centre or bottom placement, with a helper that computes the content's top offset.
 */
package de.lormerio.mcdragonlib.data;

/** Vertical alignment of content inside an area. */
public enum EVerticalAlignment {
    TOP,
    CENTER,
    BOTTOM;

    /** The distance from the area's top edge to the content's top edge. */
    public float offset(float areaHeight, float contentHeight) {
        return switch (this) {
            case TOP -> 0;
            // For example, an area of 20 and content of 8 give 6; content taller than the area
            // gives a negative offset.
            case CENTER -> (areaHeight - contentHeight) / 2f;
            case BOTTOM -> areaHeight - contentHeight;
        };
    }
}
