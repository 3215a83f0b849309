/*
 * Value type for a width and a height; EMPTY is zero on both axes and INFINITY is unbounded on
 * both.
 */
package de.lormerio.mcdragonlib.util.math;

/** An immutable 2D size: width {@code w} and height {@code h}. */
public record Size(double w, double h) {

    public static final Size EMPTY = new Size(0, 0);
    /** Has no limit on either axis, for example as a default maximum size. */
    public static final Size INFINITY = new Size(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

    public static Size of(double w, double h) {
        return new Size(w, h);
    }
}
