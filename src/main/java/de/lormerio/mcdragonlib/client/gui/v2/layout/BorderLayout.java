package de.lormerio.mcdragonlib.client.gui.v2.layout;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.Insets;
import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.math.Size;
import de.lormerio.mcdragonlib.util.properties.NumberProperty;

import java.util.List;

/**
 * Lays children out around a dominant {@link Region#CENTER}: {@link Region#TOP} and
 * {@link Region#BOTTOM} span the full width at their measured height, {@link Region#LEFT}
 * and {@link Region#RIGHT} span the remaining middle at their measured width, and
 * {@link Region#CENTER} fills whatever is left. Assign each child's region through
 * {@link GuiComponent#layoutConstraint}. Children with no constraint default to {@code CENTER}.
 * Honours each child's {@link GuiComponent#margin}.
 */
public class BorderLayout extends AbstractLayout {

    /** The region a child occupies. */
    public enum Region { TOP, BOTTOM, LEFT, RIGHT, CENTER }

    /** Gap inserted between adjacent regions. */
    public final NumberProperty<Double> gap = length(0.0);

    /** The region of {@code child}, from its {@link GuiComponent#layoutConstraint}, defaulting to {@link Region#CENTER}. */
    public static Region regionOf(GuiComponent child) {
        // Any constraint that is not a Region, including null, places the child in CENTER.
        return child.layoutConstraint.get() instanceof Region region ? region : Region.CENTER;
    }

    @Override
    public Size measure(GuiComponent host, double availableWidth, double availableHeight) {
        List<GuiComponent> children = Layout.laidOutChildren(host);
        double gap = this.gap.get();

        double topH = 0, bottomH = 0, leftW = 0, rightW = 0;
        double centerW = 0, centerH = 0, outerW = 0, sideH = 0;
        for (int i = 0; i < children.size(); i++) {
            GuiComponent child = children.get(i);
            Insets m = child.margin.get();
            Size s = child.measure(availableWidth, availableHeight);
            double w = s.w() + m.horizontal();
            double h = s.h() + m.vertical();
            switch (regionOf(child)) {
                // Every side child adds one gap, including the last one. Two TOP children 10 high
                // with gap 4 give topH 28.
                case TOP -> { topH += h + gap; outerW = Math.max(outerW, w); }
                case BOTTOM -> { bottomH += h + gap; outerW = Math.max(outerW, w); }
                case LEFT -> { leftW += w + gap; sideH = Math.max(sideH, h); }
                case RIGHT -> { rightW += w + gap; sideH = Math.max(sideH, h); }
                // Center children overlap, so only the largest one counts.
                case CENTER -> {
                    centerW = Math.max(centerW, w);
                    centerH = Math.max(centerH, h);
                }
            }
        }
        // The widest top or bottom child and the tallest left or right child can outgrow the middle band.
        return Size.of(Math.max(outerW, leftW + rightW + centerW), topH + bottomH + Math.max(sideH, centerH));
    }

    @Override
    public void arrange(GuiComponent host, Rectangle contentArea) {
        List<GuiComponent> children = Layout.laidOutChildren(host);
        double gap = this.gap.get();

        double top = contentArea.y();
        double bottom = contentArea.y() + contentArea.height();
        double left = contentArea.x();
        double right = contentArea.x() + contentArea.width();

        // Top and bottom claim the full width at their own height, shrinking the middle band.
        for (int i = 0; i < children.size(); i++) {
            GuiComponent child = children.get(i);
            if (regionOf(child) != Region.TOP) continue;
            Insets m = child.margin.get();
            // Each child is measured against the band that still remains, and the height includes
            // its vertical margin.
            double h = child.measure(right - left, bottom - top).h() + m.vertical();
            Layout.place(child, left, top, right - left, h);
            top += h + gap;
        }
        // Bottom children stack upward from the bottom edge, the first one outermost. This pass
        // must run after the top pass and before the side passes.
        for (int i = 0; i < children.size(); i++) {
            GuiComponent child = children.get(i);
            if (regionOf(child) != Region.BOTTOM) continue;
            Insets m = child.margin.get();
            double h = child.measure(right - left, bottom - top).h() + m.vertical();
            Layout.place(child, left, bottom - h, right - left, h);
            bottom -= h + gap;
        }
        // Left and right claim the remaining middle band at their own width.
        for (int i = 0; i < children.size(); i++) {
            GuiComponent child = children.get(i);
            if (regionOf(child) != Region.LEFT) continue;
            Insets m = child.margin.get();
            // Side children get the full height of the middle band left over once top and bottom
            // have been removed.
            double w = child.measure(right - left, bottom - top).w() + m.horizontal();
            Layout.place(child, left, top, w, bottom - top);
            left += w + gap;
        }
        for (int i = 0; i < children.size(); i++) {
            GuiComponent child = children.get(i);
            if (regionOf(child) != Region.RIGHT) continue;
            Insets m = child.margin.get();
            double w = child.measure(right - left, bottom - top).w() + m.horizontal();
            // Right children stack inward from the right edge, the first one outermost.
            Layout.place(child, right - w, top, w, bottom - top);
            right -= w + gap;
        }
        // The center fills whatever remains.
        for (int i = 0; i < children.size(); i++) {
            GuiComponent child = children.get(i);
            if (regionOf(child) != Region.CENTER) continue;
            // Width and height are clamped at 0 when the sides overflow. All center children get
            // the same rectangle and overlap.
            Layout.place(child, left, top, Math.max(0, right - left), Math.max(0, bottom - top));
        }
    }
}
