package de.lormerio.mcdragonlib.client.gui.v2.layout;

import de.lormerio.mcdragonlib.client.gui.v2.Alignment;
import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.Insets;
import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.math.Size;
import de.lormerio.mcdragonlib.util.properties.NumberProperty;
import de.lormerio.mcdragonlib.util.properties.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Flows children left-to-right, wrapping onto a new line when they no longer fit within
 * the available width. It is constraint-free: every child keeps its measured width and
 * takes the height of its line. Each line is aligned by {@link #lineAlignment} and lines
 * are stacked with {@link #verticalGap}; children within a line are separated by
 * {@link #horizontalGap}. Honours each child's {@link GuiComponent#margin}.
 */
public class FlowLayout extends AbstractLayout {

    /** Horizontal gap between neighbouring children. */
    public final NumberProperty<Double> horizontalGap = length(0.0);
    /** Vertical gap between successive lines. */
    public final NumberProperty<Double> verticalGap = length(0.0);
    /** Horizontal placement of each wrapped line within the content area. */
    public final Property<Alignment> lineAlignment = option(Alignment.START);

    /**
     * width is the sum of outer widths plus the gaps between them; height is the tallest outer
     * height in the line.
     */
    private record Line(List<GuiComponent> components, double width, double height) {}

    @Override
    public Size measure(GuiComponent host, double availableWidth, double availableHeight) {
        List<Line> lines = buildLines(host, availableWidth);
        double width = 0;
        double height = 0;
        for (int i = 0; i < lines.size(); i++) {
            width = Math.max(width, lines.get(i).width());
            height += lines.get(i).height();
        }
        // Gaps fall only between lines. Three lines with verticalGap 4 add 8.
        height += verticalGap.get() * Math.max(0, lines.size() - 1);
        return Size.of(width, height);
    }

    @Override
    public void arrange(GuiComponent host, Rectangle contentArea) {
        // Lines are rebuilt against the content width, so wrapping here can differ from measure()
        // if that used another width.
        List<Line> lines = buildLines(host, contentArea.width());
        double hGap = horizontalGap.get();
        double vGap = verticalGap.get();

        double y = contentArea.y();
        Alignment alignment = lineAlignment.get();
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            // Each line is aligned on its own, using its own width.
            double x = contentArea.x() + alignment.offset(contentArea.width(), line.width());
            for (int j = 0; j < line.components().size(); j++) {
                GuiComponent child = line.components().get(j);
                Insets m = child.margin.get();
                // Children are measured again here, against the content height rather than the
                // unbounded height used when wrapping.
                Size s = child.measure(contentArea.width(), contentArea.height());
                double outerW = s.w() + m.horizontal();
                // Children keep their measured width and take the line's height.
                Layout.place(child, x, y, outerW, line.height());
                x += outerW + hGap;
            }
            y += line.height() + vGap;
        }
    }

    /** Groups the children into wrapped lines for the given available width. */
    private List<Line> buildLines(GuiComponent host, double availableWidth) {
        List<GuiComponent> children = Layout.laidOutChildren(host);
        List<Line> lines = new ArrayList<>();
        double hGap = horizontalGap.get();

        List<GuiComponent> current = new ArrayList<>();
        double lineWidth = 0;
        double lineHeight = 0;

        for (int i = 0; i < children.size(); i++) {
            GuiComponent child = children.get(i);
            Insets m = child.margin.get();
            // The height is unbounded, so wrapping depends only on width.
            Size s = child.measure(availableWidth, Double.POSITIVE_INFINITY);
            double outerW = s.w() + m.horizontal();
            double outerH = s.h() + m.vertical();

            // With lineWidth 50, hGap 4 and outerW 30, projected is 84. If the available width is
            // 80, the child wraps.
            double projected = current.isEmpty() ? outerW : lineWidth + hGap + outerW;
            // The first child of a line never wraps, so a child wider than the available width
            // gets its own line and overflows. An infinite width keeps everything on one line.
            if (!current.isEmpty() && !Double.isInfinite(availableWidth) && projected > availableWidth) {
                lines.add(new Line(current, lineWidth, lineHeight));
                current = new ArrayList<>();
                lineWidth = 0;
                lineHeight = 0;
                projected = outerW;
            }
            current.add(child);
            lineWidth = projected;
            lineHeight = Math.max(lineHeight, outerH);
        }
        // With no children there are no lines, and measure() returns 0 by 0.
        if (!current.isEmpty()) {
            lines.add(new Line(current, lineWidth, lineHeight));
        }
        return lines;
    }
}
