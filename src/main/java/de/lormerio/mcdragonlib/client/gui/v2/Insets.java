/*
 * Immutable edge distances, with factories for symmetric values and the sums along each axis.
 */
package de.lormerio.mcdragonlib.client.gui.v2;

/** Immutable distances from the four edges of a rectangle, used for margin and padding. */
public record Insets(double left, double top, double right, double bottom) {

    public static final Insets ZERO = new Insets(0, 0, 0, 0);

    public static Insets of(double all) {
        return new Insets(all, all, all, all);
    }

    public static Insets of(double vertical, double horizontal) {
        // The vertical value comes first: of(2, 5) gives left and right 5 and top and bottom 2.
        return new Insets(horizontal, vertical, horizontal, vertical);
    }

    /** left + right */
    public double horizontal() {
        return left + right;
    }

    /** top + bottom */
    public double vertical() {
        return top + bottom;
    }
}
