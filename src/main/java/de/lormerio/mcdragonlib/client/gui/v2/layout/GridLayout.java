/*
 * Lays out visible children row by row in equally wide columns, filling all the columns of one row
 * before starting the next. measure sizes every child against one column width with unbounded
 * height and sums the tallest margin box of each row. arrange re-measures each row the same way
 * before placing it, so both passes agree on which children share a row. Both passes get the
 * column width from cellWidth, which reads horizontalGap, and take the column count from columns,
 * clamped to at least 1.
 */
package de.lormerio.mcdragonlib.client.gui.v2.layout;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.Insets;
import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.math.Size;
import de.lormerio.mcdragonlib.util.properties.BooleanProperty;
import de.lormerio.mcdragonlib.util.properties.NumberProperty;

import java.util.List;

/**
 * Arranges children in a table of <strong>{@link #columns}</strong> columns, filled left to
 * right and top to bottom.
 *
 * <p>Every column is equally wide; the gap between columns is
 * <strong>{@link #horizontalGap}</strong> and the gap between rows is
 * <strong>{@link #verticalGap}</strong>. Inside its cell a component honours its
 * {@code margin}.
 *
 * <h2>Row heights</h2>
 * <p>Each row is at least as tall as the tallest child in it. With
 * {@link #uniformRowHeight} the height available to the container is additionally split
 * evenly between the rows, and a row is never smaller than that share.
 */
public class GridLayout extends AbstractLayout {

    /** Number of columns. Default {@code 2}, at least {@code 1}. */
    public final NumberProperty<Integer> columns = count(2, 1, Integer.MAX_VALUE);

    /** Gap between columns. Default {@code 0}. */
    public final NumberProperty<Double> horizontalGap = length(0.0);

    /** Gap between rows. Default {@code 0}. */
    public final NumberProperty<Double> verticalGap = length(0.0);

    /**
     * When {@code true} (default) the available height is divided into equal rows, each
     * still at least as tall as its tallest child.
     * When {@code false} each row is as tall as its tallest child.
     */
    public final BooleanProperty uniformRowHeight = flag(true);

    /** Creates a two-column grid with no gaps. */
    public GridLayout() {}

    /** Creates a grid with {@code columns} columns. */
    public GridLayout(int columns) {
        this.columns.set(columns);
    }

    @Override
    public Size measure(GuiComponent host, double availableWidth, double availableHeight) {
        List<GuiComponent> children = Layout.laidOutChildren(host);
        if (children.isEmpty()) {
            return Size.EMPTY;
        }
        // The clamp keeps the divisions below from dividing by zero even if the property holds a
        // smaller value.
        int cols = Math.max(1, columns.get());
        // Ceiling division: 5 children in 2 columns give (5 + 1) / 2 = 3 rows.
        int rows = (children.size() + cols - 1) / cols;
        double cellWidth = cellWidth(availableWidth, cols);

        // Preferred width is based on the widest cell, preferred height is the sum of
        // the tallest child in each row.
        double width = 0;
        double height = 0;
        double rowHeight = 0;
        for (int i = 0; i < children.size(); i++) {
            GuiComponent child = children.get(i);
            Insets m = child.margin.get();
            // Each child is measured against a single column width.
            Size measured = child.measure(cellWidth, Double.POSITIVE_INFINITY);
            width = Math.max(width, measured.w() + m.horizontal());
            rowHeight = Math.max(rowHeight, measured.h() + m.vertical());
            // A row closes after every cols-th child or at the last child; with 5 children in 2
            // columns it closes at i = 1, 3 and 4, so a short last row is still added to the
            // height.
            if ((i + 1) % cols == 0 || i == children.size() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        // With an unbounded width each column is as wide as the widest margin box, so 3 columns
        // whose widest child is 40, with a gap of 5, give 40 * 3 + 5 * 2 = 130; with a bounded
        // width the grid claims all of it.
        if (Double.isInfinite(availableWidth)) {
            width = width * cols + horizontalGap.get() * (cols - 1);
        } else {
            width = availableWidth;
        }
        // The height does not use uniformRowHeight; only arrange widens rows to the even share.
        return Size.of(width, height + verticalGap.get() * (rows - 1));
    }

    @Override
    public void arrange(GuiComponent host, Rectangle contentArea) {
        List<GuiComponent> children = Layout.laidOutChildren(host);
        if (children.isEmpty()) {
            return;
        }
        int cols = Math.max(1, columns.get());
        double gapX = horizontalGap.get();
        double gapY = verticalGap.get();
        double cellWidth = cellWidth(contentArea.width(), cols);
        double y = contentArea.y();

        int index = 0;
        while (index < children.size()) {
            // The row covers children from index up to rowEnd exclusive, and the last row may hold
            // fewer than cols children.
            int rowEnd = Math.min(index + cols, children.size());
            // Measure the row.
            double rowHeight = 0;
            for (int i = index; i < rowEnd; i++) {
                GuiComponent child = children.get(i);
                Insets m = child.margin.get();
                Size measured = child.measure(cellWidth, Double.POSITIVE_INFINITY);
                rowHeight = Math.max(rowHeight, measured.h() + m.vertical());
            }
            if (uniformRowHeight.get()) {
                // Split the available height evenly between the rows.
                int rows = (children.size() + cols - 1) / cols;
                // Example: a content height of 96, a row gap of 3 and 3 rows give (96 - 6) / 3 =
                // 30 per row; a row whose tallest child is taller keeps that height through the
                // max.
                double share = (contentArea.height() - gapY * (rows - 1)) / rows;
                rowHeight = Math.max(rowHeight, share);
            }

            for (int i = index; i < rowEnd; i++) {
                // The column position is the child's offset within the row times one cell plus
                // gap: with cells of 48 and a gap of 4, the second column starts 52 past the left
                // edge.
                double x = contentArea.x() + (i - index) * (cellWidth + gapX);
                Layout.place(children.get(i), x, y, cellWidth, rowHeight);
            }

            // The gap is added after every row, including the last, but y is not read once the
            // loop ends.
            y += rowHeight + gapY;
            index = rowEnd;
        }
    }

    private double cellWidth(double availableWidth, int cols) {
        if (Double.isInfinite(availableWidth)) {
            // Every column takes as much as the widest child wants.
            return Double.POSITIVE_INFINITY;
        }
        // The clamp keeps the width at 0 when the gaps alone exceed the space; a width of 100 with
        // a gap of 4 and 2 columns gives (100 - 4) / 2 = 48.
        return Math.max(0.0, (availableWidth - horizontalGap.get() * (cols - 1)) / cols);
    }
}
