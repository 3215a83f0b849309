/*
 * Stores the top-left corner and the size. left, top, right and bottom derive the edges from them,
 * and the two collision methods test a point or another rectangle against half-open ranges.
 */
package de.lormerio.mcdragonlib.util.math;

/** An immutable axis-aligned rectangle of a position and a size. */
public record Rectangle(double x, double y, double width, double height) {

    public static final Rectangle EMPTY = new Rectangle(0, 0, 0, 0);

    public static Rectangle withSize(double x, double y, double width, double height) {
        return new Rectangle(x, y, width, height);
    }

    public static Rectangle withPoints(double left, double top, double right, double bottom) {
        // Width and height come from the edges. A right edge below the left one gives a negative
        // width, and such a rectangle contains no point.
        return new Rectangle(left, top, right - left, bottom - top);
    }

    public double left() {
        return x;
    }

    public double top() {
        return y;
    }

    public double right() {
        return x + width;
    }

    public double bottom() {
        return y + height;
    }

    /** Whether the point lies inside. The right and bottom edges are exclusive, so adjacent rectangles never both contain a point. */
    public boolean collision(double x, double y) {
        return x >= left() && x < right() && y >= top() && y < bottom();
    }

    /** Whether both rectangles overlap. Touching edges do not count as an overlap. */
    public boolean collision(Rectangle other) {
        // The comparisons are strict: on x, [0, 10) and [10, 20) touch but do not overlap, because
        // 10 < 10 is false.
        return left() < other.right() && other.left() < right() && top() < other.bottom() && other.top() < bottom();
    }
}
