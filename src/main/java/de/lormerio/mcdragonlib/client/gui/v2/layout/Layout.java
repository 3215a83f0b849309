/*
 * Defines the two-pass contract every container layout follows: measure reports a preferred size
 * from a budget, then arrange assigns final bounds inside a content area. The static helpers are
 * what the implementations share. laidOutChildren picks the visible children that both passes
 * iterate, place turns a margin box into the child's bounds, and the two grows checks read size
 * modes to decide which children take leftover space.
 */
package de.lormerio.mcdragonlib.client.gui.v2.layout;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.Insets;
import de.lormerio.mcdragonlib.client.gui.v2.SizeMode;
import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.math.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * A <strong>layout</strong> arranges the visible children of a container. It owns two
 * passes:
 *
 * <ol>
 *     <li><strong>{@link #measure}</strong> — asks the children how much space they want
 *         given a budget, and reports back how big the container would like to be.</li>
 *     <li><strong>{@link #arrange}</strong> — hands each child its final
 *         {@code x, y, width, height}.</li>
 * </ol>
 *
 * <p><strong>Who participates:</strong> only children whose {@code visible} flag reads
 * {@code true} are returned by {@link #laidOutChildren}; hidden children take no space and
 * are not placed.
 *
 * <p><strong>Margins and size modes</strong> are handled by the shared geometry helpers
 * below:
 * <ul>
 *     <li>{@link #place} shrinks a child's margin box by its margin;</li>
 *     <li>{@code FILL}/{@code WEIGHT} children count as growing along an axis.</li>
 * </ul>
 */
public interface Layout {

    /**
     * Computes how large the content of {@code host} would like to be.
     *
     * @param host            the component whose children are laid out
     * @param availableWidth  the width available for the children's margin boxes
     * @param availableHeight the height available for the children's margin boxes
     */
    Size measure(GuiComponent host, double availableWidth, double availableHeight);

    /**
     * Places the children of {@code host} inside the given content area.
     */
    void arrange(GuiComponent host, Rectangle contentArea);

    /** Called when this layout is attached to a host. Does nothing by default. */
    default void attachHost(GuiComponent host) {
    }

    /** Called when this layout is detached from a host. Does nothing by default. */
    default void detachHost(GuiComponent host) {
    }

    // --- shared geometry helpers ----------------------------------------

    /** The visible children of the host, in their original order. */
    static List<GuiComponent> laidOutChildren(GuiComponent host) {
        // The list is sized to the total child count, hidden children included, so it never has to
        // grow.
        List<GuiComponent> result = new ArrayList<>(host.getComponentsCount());
        for (GuiComponent child : host.getComponents()) {
            // Visibility is read at call time, so measure and arrange each see the flag as it
            // stands when they run.
            if (child.visible.get()) {
                result.add(child);
            }
        }
        return result;
    }

    /** The margin box of a measured child: its preferred size plus margin. */
    static Size outerSize(GuiComponent child, Size measured) {
        Insets m = child.margin.get();
        // Example: a child measured at 20 by 10, with margins summing to 4 horizontally and 2
        // vertically, has a margin box of 24 by 12.
        return Size.of(measured.w() + m.horizontal(), measured.h() + m.vertical());
    }

    /**
     * Moves the child to the given margin box and shrinks it by its margin.
     */
    static void place(GuiComponent child, double mx, double my, double mw, double mh) {
        Insets m = child.margin.get();
        // The position moves in by the left and top margins and the size shrinks by both sides; a
        // margin box 10 wide with margins totalling 14 yields a width of 0 rather than -4.
        child.setBounds(mx + m.left(), my + m.top(),
                Math.max(0.0, mw - m.horizontal()), Math.max(0.0, mh - m.vertical()));
    }

    /**
     * True for the FILL and WEIGHT width modes; any other mode keeps the child at its measured
     * width.
     */
    static boolean growsHorizontally(GuiComponent child) {
        SizeMode mode = child.widthMode.get();
        return mode == SizeMode.FILL || mode == SizeMode.WEIGHT;
    }

    /**
     * Same rule as growsHorizontally, read from heightMode instead.
     */
    static boolean growsVertically(GuiComponent child) {
        SizeMode mode = child.heightMode.get();
        return mode == SizeMode.FILL || mode == SizeMode.WEIGHT;
    }
}
