/*
 * Works out where an item sits along one axis of a larger space, as a distance from the space's
 * start.
 */
package de.lormerio.mcdragonlib.client.gui.v2;

/** Placement of something within a larger space along one axis. */
public enum Alignment {
    START,
    CENTER,
    END,
    /** Takes the whole space; as an offset it behaves like START. */
    STRETCH;

    /** The offset of an item of the given size inside the space. */
    public double offset(double space, double size) {
        return switch (this) {
            // With space 100 and size 30 this gives 35; when the size exceeds the space the offset
            // turns negative and the item overhangs both ends equally.
            case CENTER -> (space - size) / 2.0;
            // The same example gives 70.
            case END -> space - size;
            default -> 0.0;
        };
    }
}
