/*
 * Lets each visible child place itself from its anchor and offsets instead of packing children
 * against each other. measure reports the farthest right and bottom edges reached by children
 * pinned to the left or top. arrange only hands each child its measured size and the content area
 * through applyAnchor.
 */
package de.lormerio.mcdragonlib.client.gui.v2.layout;

import de.lormerio.mcdragonlib.client.gui.v2.Anchor;
import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.Insets;
import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.math.Size;

import java.util.List;

/**
 * Leaves children where they are: each child is measured, honours its
 * {@link GuiComponent#anchor}, and nothing moves any other child.
 *
 * <p>Children position themselves through {@link GuiComponent#dX dX}/{@link GuiComponent#dY dY},
 * their anchor and their margin.
 */
public final class NoLayout implements Layout {

    /**
     * Shared instance; the private constructor means no other instance can be created.
     */
    public static final NoLayout INSTANCE = new NoLayout();

    private NoLayout() {
    }

    @Override
    public Size measure(GuiComponent host, double availableWidth, double availableHeight) {
        double width = 0;
        double height = 0;
        List<GuiComponent> children = Layout.laidOutChildren(host);
        for (int i = 0; i < children.size(); i++) {
            GuiComponent child = children.get(i);
            // Report the far corner the children would occupy, not their combined size.
            Size measured = child.measure(availableWidth, availableHeight);
            Insets m = child.margin.get();
            // Only children pinned to the left and not also to the right add to the width; one at
            // dX 10 that is 30 wide with a right margin of 2 reaches 42. Right-anchored children
            // and children pinned to both sides add nothing.
            if (child.anchor.has(Anchor.LEFT) && !child.anchor.has(Anchor.RIGHT)) {
                width = Math.max(width, child.dX() + measured.w() + m.right());
            }
            if (child.anchor.has(Anchor.TOP) && !child.anchor.has(Anchor.BOTTOM)) {
                height = Math.max(height, child.dY() + measured.h() + m.bottom());
            }
        }
        return Size.of(width, height);
    }

    @Override
    public void arrange(GuiComponent host, Rectangle contentArea) {
        List<GuiComponent> children = Layout.laidOutChildren(host);
        for (int i = 0; i < children.size(); i++) {
            GuiComponent child = children.get(i);
            // Each child is measured against the full content area, not a share of it.
            child.applyAnchor(contentArea, child.measure(contentArea.width(), contentArea.height()));
        }
    }
}
