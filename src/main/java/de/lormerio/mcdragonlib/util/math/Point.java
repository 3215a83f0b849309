/*
 * Value type for a 2D position, with record equality over x and y.
 */
package de.lormerio.mcdragonlib.util.math;

/** An immutable 2D point. */
public record Point(double x, double y) {

    public static Point of(double x, double y) {
        return new Point(x, y);
    }
}
