/*
 * Places visible children one after another along a vertical or horizontal main axis, with a
 * configurable gap between neighbours. measure reports the summed main extents plus gaps, together
 * with the largest cross extent. arrange works in three passes over parallel arrays. It first
 * measures every child and records the fixed main sizes, then gives growing children their share
 * of the free space, and finally walks a cursor along the main axis while sizing and offsetting
 * each child on the cross axis. The direction property decides which of width and height plays
 * each role in every pass.
 */
package de.lormerio.mcdragonlib.client.gui.v2.layout;

import de.lormerio.mcdragonlib.client.gui.v2.Alignment;
import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.Insets;
import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.math.Size;
import de.lormerio.mcdragonlib.util.properties.NumberProperty;
import de.lormerio.mcdragonlib.util.properties.Property;

import java.util.List;

/**
 * Arranges children along one axis, one after another.
 *
 * <p>A child that does not grow along the main axis takes its preferred size; all
 * {@code FILL}/{@code WEIGHT} children along the main axis share the remaining space in
 * proportion to their factor. Along the cross axis a child is positioned by
 * {@link #crossAlignment} and is stretched when it asked to {@code FILL} that axis — or
 * always, with {@link #crossAlignment} {@code = STRETCH}.
 */
public class StackLayout extends AbstractLayout {

    /** The axis children are arranged along. */
    public enum Direction {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * Defaults to VERTICAL, so height is the main axis unless changed.
     */
    public final Property<Direction> direction = option(Direction.VERTICAL);

    /** Space between two children. Default {@code 0}. */
    public final NumberProperty<Double> gap = length(0.0);

    /** Distribution of leftover space on the main axis (only relevant without weighted children). */
    public final Property<Alignment> mainAlignment = option(Alignment.START);

    /** Cross axis behaviour for children that did not ask to fill it. */
    public final Property<Alignment> crossAlignment = option(Alignment.START);

    public StackLayout() {
    }

    public StackLayout(Direction direction) {
        this.direction.set(direction);
    }

    public StackLayout(Direction direction, double gap) {
        this.direction.set(direction);
        this.gap.set(gap);
    }

    private boolean isVertical() {
        return direction.get() == Direction.VERTICAL;
    }

    @Override
    public Size measure(GuiComponent host, double availableWidth, double availableHeight) {
        List<GuiComponent> children = Layout.laidOutChildren(host);
        if (children.isEmpty()) {
            return Size.EMPTY;
        }
        boolean vertical = isVertical();
        double main = 0;
        double cross = 0;
        for (int i = 0; i < children.size(); i++) {
            GuiComponent child = children.get(i);
            // Measure with infinite main extent; cross extent is the budget we were given.
            Size measured = child.measure(vertical ? availableWidth : Double.POSITIVE_INFINITY,
                    vertical ? Double.POSITIVE_INFINITY : availableHeight);
            Insets m = child.margin.get();
            // Main extents add up, while the cross extent keeps only the largest margin box.
            main += vertical ? measured.h() + m.vertical() : measured.w() + m.horizontal();
            cross = Math.max(cross, vertical ? measured.w() + m.horizontal() : measured.h() + m.vertical());
        }
        // Gaps sit only between children, so n children add n - 1 gaps.
        main += gap.get() * (children.size() - 1);
        return vertical ? Size.of(cross, main) : Size.of(main, cross);
    }

    @Override
    public void arrange(GuiComponent host, Rectangle contentArea) {
        List<GuiComponent> children = Layout.laidOutChildren(host);
        if (children.isEmpty()) {
            return;
        }
        boolean vertical = isVertical();
        double mainSpace = vertical ? contentArea.height() : contentArea.width();
        double crossSpace = vertical ? contentArea.width() : contentArea.height();
        double gapSize = gap.get();

        double[] mainSizes = new double[children.size()];
        double[] crossSizes = new double[children.size()];
        double fixedMain = 0;
        double totalWeight = 0;

        // Pass 1: measure everything and establish the fixed part of the main axis.
        for (int i = 0; i < children.size(); i++) {
            GuiComponent child = children.get(i);
            Insets m = child.margin.get();
            // Same budget as in measure: bounded on the cross axis by the content area, unbounded
            // along the main axis.
            Size measured = child.measure(vertical ? crossSpace : Double.POSITIVE_INFINITY,
                    vertical ? Double.POSITIVE_INFINITY : crossSpace);
            // Stores the size without margin; margins are added back in pass 3.
            crossSizes[i] = vertical ? measured.w() : measured.h();
            boolean grows = vertical ? Layout.growsVertically(child) : Layout.growsHorizontally(child);
            if (grows) {
                double factor = vertical ? child.heightFactor.get() : child.widthFactor.get();
                // Negative factors count as 0, so they cannot reduce the total weight.
                totalWeight += Math.max(factor, 0.0);
                // Marks a size still to be resolved from the leftover space.
                mainSizes[i] = -1.0;
                // A growing child adds only its margins to the fixed part; its own size comes from
                // the free space.
                fixedMain += vertical ? m.vertical() : m.horizontal();
            } else {
                mainSizes[i] = vertical ? measured.h() : measured.w();
                fixedMain += mainSizes[i] + (vertical ? m.vertical() : m.horizontal());
            }
        }

        fixedMain += gapSize * (children.size() - 1);
        // Clamped at 0, so when fixed content overflows the area, growing children get no space
        // instead of negative sizes.
        double free = Math.max(0, mainSpace - fixedMain);

        // Pass 2: weighted children split the leftover space.
        for (int i = 0; i < children.size(); i++) {
            // Fixed children hold sizes of 0 or more, so only the -1 markers reach the split.
            if (mainSizes[i] >= 0) {
                continue;
            }
            GuiComponent child = children.get(i);
            double factor = Math.max(vertical ? child.heightFactor.get() : child.widthFactor.get(), 0.0);
            // Example: 100 of main space and 40 fixed, with factors 1 and 3, leave free = 60,
            // split into 15 and 45. With a total weight of 0, every growing child gets 0.
            mainSizes[i] = totalWeight <= 0 ? 0 : free * (factor / totalWeight);
        }

        // Without weighted children the leftover space is distributed by mainAlignment.
        double usedMain = 0;
        for (int i = 0; i < children.size(); i++) {
            Insets m = children.get(i).margin.get();
            usedMain += mainSizes[i] + (vertical ? m.vertical() : m.horizontal());
        }
        usedMain += gapSize * (children.size() - 1);
        // The cursor starts at the main-axis edge, and the alignment offset is applied only when
        // no weight was counted, because the weighted shares already add up to the whole free
        // space.
        double cursor = (vertical ? contentArea.y() : contentArea.x())
                + (totalWeight > 0 ? 0 : mainAlignment.get().offset(mainSpace, usedMain));

        // Pass 3: place along the main axis, resolve the cross axis.
        Alignment cross = crossAlignment.get();
        for (int i = 0; i < children.size(); i++) {
            GuiComponent child = children.get(i);
            Insets m = child.margin.get();
            double mainOuter = mainSizes[i] + (vertical ? m.vertical() : m.horizontal());
            // A child stretches across when crossAlignment is STRETCH or when it grows along the
            // cross axis; it then gets the whole cross space at offset 0.
            boolean stretchCross = cross == Alignment.STRETCH
                    || (vertical ? Layout.growsHorizontally(child) : Layout.growsVertically(child));
            double crossOuter = stretchCross
                    ? crossSpace
                    : crossSizes[i] + (vertical ? m.horizontal() : m.vertical());
            double crossOffset = stretchCross ? 0 : cross.offset(crossSpace, crossOuter);

            if (vertical) {
                Layout.place(child, contentArea.x() + crossOffset, cursor, crossOuter, mainOuter);
            } else {
                Layout.place(child, cursor, contentArea.y() + crossOffset, mainOuter, crossOuter);
            }
            // Advancing by the child's margin box plus the gap starts the next child's margin box
            // right after the gap.
            cursor += mainOuter + gapSize;
        }
    }
}
