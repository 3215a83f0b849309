package de.lormerio.mcdragonlib.client.gui.v2.input;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.util.math.Rectangle;

import java.util.ArrayList;
import java.util.List;

/**
 * Central hit-test. Walks the tree depth-first, topmost first, and collects
 * the hit-test-visible components at the point until one of them accepts the
 * observed {@link InputKind}.
 */
public final class HitTester {
    private HitTester() {
    }

    /**
     * Returns the hit components at the point, deepest and topmost first, ending with the first
     * one that accepts kind. Empty for a null root or when nothing is hit.
     */
    public static List<GuiComponent> hitStack(GuiComponent root, double mx, double my, InputKind kind) {
        List<GuiComponent> out = new ArrayList<>(2);
        if (root == null) return out;
        collect(root, mx, my, kind, out);
        return out;
    }

    public static List<GuiComponent> hitStack(GuiComponent root, double mx, double my) {
        return hitStack(root, mx, my, InputKind.POINTER);
    }

    public static GuiComponent topmostAt(GuiComponent root, double mx, double my, InputKind kind) {
        List<GuiComponent> stack = hitStack(root, mx, my, kind);
        // Index 0 is the deepest topmost hit; null when nothing was hit.
        return stack.isEmpty() ? null : stack.get(0);
    }

    public static GuiComponent topmostAt(GuiComponent root, double mx, double my) {
        return topmostAt(root, mx, my, InputKind.POINTER);
    }

    /**
     * Returns {@code true} if the component's own {@link de.lormerio.mcdragonlib.client.gui.v2.GuiComponent#childClipScreenRect()
     * child clip rectangle} contains the given screen point (or no clip rect
     * is set).
     */
    public static boolean withinChildClip(GuiComponent component, double mx, double my) {
        Rectangle cr = component.childClipScreenRect();
        if (cr == null) return true;
        // Half-open test: with left 0 and right 10, x 10 is outside, so adjacent rectangles never
        // both claim a point.
        return mx >= cr.left() && mx < cr.right() &&
               my >= cr.top() && my < cr.bottom();
    }

    private static boolean collect(GuiComponent component, double mx, double my, InputKind kind,
                                    List<GuiComponent> out) {
        if (!component.visible.get()) return false;
        boolean inside = component.containsScreenPoint(mx, my);
        // A component that clips its children hides its whole subtree
        // outside its own bounds.
        if (component.clipsChildren.get() && !inside) return false;
        // Descend only when the point lies inside the child clip rectangle.
        boolean childClipAllows = withinChildClip(component, mx, my);
        // Without clipping, children that overflow a component's bounds can still be hit.
        if (childClipAllows) {
            List<GuiComponent> children = component.getComponents();
            // Last child first, so later children, which lie on top, are tried first.
            for (int i = children.size() - 1; i >= 0; i--) {
                if (collect(children.get(i), mx, my, kind, out)) {
                    return true; // a descendant accepts this input kind
                }
            }
        }
        // Ancestors are added after their descendants. A descendant that rejects the kind leaves
        // its ancestors reachable.
        if (inside && component.hitTestVisible.get()) {
            out.add(component);
            return component.acceptedInput.get().contains(kind);
        }
        return false;
    }
}
