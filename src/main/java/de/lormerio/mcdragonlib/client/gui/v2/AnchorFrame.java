/*
 * Keeps a component at fixed distances from the edges of its parent's content area as that area
 * resizes. capture records the four distances once from the current bounds. apply rebuilds the
 * bounds for a new area one axis at a time, stretching, pinning to one edge or keeping the centre
 * offset, depending on which anchors are set.
 */
package de.lormerio.mcdragonlib.client.gui.v2;

import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.math.Size;

import java.util.Set;

/** The distances of a component's bounds to the four edges of its parent's content area. */
record AnchorFrame(double left, double top, double right, double bottom) {

    /**
     * Distances count inward from each edge, and a component that reaches past an edge gets a
     * negative value; bounds 10..70 in an area 0..100 give left 10 and right 30.
     */
    static AnchorFrame capture(Rectangle bounds, Rectangle area) {
        return new AnchorFrame(bounds.left() - area.left(), bounds.top() - area.top(),
                area.right() - bounds.right(), area.bottom() - bounds.bottom());
    }

    /** The bounds inside the area that keep the anchored distances, sized by the measured size elsewhere. */
    Rectangle apply(Set<Anchor> anchors, Rectangle area, Size measured) {
        double[] x = axis(anchors.contains(Anchor.LEFT), anchors.contains(Anchor.RIGHT), area.left(), area.width(), left, right, measured.w());
        double[] y = axis(anchors.contains(Anchor.TOP), anchors.contains(Anchor.BOTTOM), area.top(), area.height(), top, bottom, measured.h());
        // Each axis result holds a start and a size, in that order.
        return Rectangle.withSize(x[0], y[0], x[1], y[1]);
    }

    private static double[] axis(boolean start, boolean end, double areaStart, double areaSize, double before, double after, double size) {
        if (start && end) {
            // With both edges kept, left 10 and right 30 in an area widened to 200 give start 10
            // and width 160; a negative width is clamped to 0.
            return new double[] { areaStart + before, Math.max(0, areaSize - before - after) };
        }
        if (start) {
            return new double[] { areaStart + before, size };
        }
        if (end) {
            // Pinned to the far edge, the measured size is laid out backwards from that edge less
            // the stored distance.
            return new double[] { areaStart + areaSize - after - size, size };
        }
        // Keeps the offset of the centre from the centre of the area.
        return new double[] { areaStart + (areaSize - size) / 2.0 + (before - after) / 2.0, size };
    }
}
