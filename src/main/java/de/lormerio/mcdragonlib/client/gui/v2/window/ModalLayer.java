package de.lormerio.mcdragonlib.client.gui.v2.window;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;

import java.util.ArrayList;
import java.util.List;

/**
 * A single layer (modal session) on the window stack.
 * <p>
 * A layer hosts one or more windows. A modal layer dims the background and
 * blocks the layers below it; a non modal layer holds windows that can all be
 * interacted with at the same time. Opening a non modal window extends the
 * current layer, opening a modal session creates a new layer on top and
 * suspends the current one.
 * </p>
 * <p>
 * Activation changes are delivered to the <em>active</em> window of a layer.
 * </p>
 *
 * @see ModalId
 * @see DLWindow
 */
public final class ModalLayer {

    private final ModalId id;
    private final boolean modal;
    private final LayerPane pane;

    /**
     * The pane backing this layer. Windows are children of it, so layout and
     * rendering stay part of the normal component tree. For modal layers the
     * pane paints the dimmed background; it is not hit-test visible itself.
     */
    static final class LayerPane extends GuiComponent {
        private final boolean modal;

        /**
         * Zero-sized until resize. Hit testing is off so the full-screen pane never takes a press
         * itself and input falls to its windows.
         */
        LayerPane(boolean modal) {
            super(0, 0, 0, 0);
            this.modal = modal;
            clipsChildren.set(false);
            hitTestVisible.set(false);
        }

        @Override
        protected void render(DLGuiGraphics g, double mouseX, double mouseY) {
            // Only modal panes paint, over their full size; since the pane sits above lower layers
            // in the root, those layers are drawn under the fill.
            if (modal) {
                g.graphics().fillGradient(0, 0, width(), height(), 0xC0101010, 0xD0101010);
            }
        }
    }

    /**
     * After every reorder, this order matches the pane's child order, bottom to top.
     */
    private final List<DLWindow> windows = new ArrayList<>();
    /**
     * May be null; remove clears it when the active window leaves.
     */
    private DLWindow activeWindow;

    ModalLayer(ModalId id, boolean modal) {
        this.id = id;
        this.modal = modal;
        this.pane = new LayerPane(modal);
    }

    /** Unique id of this layer (modal session). */
    public ModalId getId() {
        return id;
    }

    /** Whether the windows of this layer block all other layers. */
    public boolean isModal() {
        return modal;
    }

    /** Unmodifiable copy of all windows of this layer, ordered bottom to top. */
    public List<DLWindow> getWindows() {
        return List.copyOf(windows);
    }

    public int windowCount() {
        return windows.size();
    }

    public boolean isEmpty() {
        return windows.isEmpty();
    }

    public boolean contains(DLWindow window) {
        return windows.contains(window);
    }

    /** The active window of this layer, or {@code null} if none. */
    public DLWindow getActiveWindow() {
        return activeWindow;
    }

    /** The pane backing the windows of this layer. */
    GuiComponent pane() {
        return pane;
    }

    /** Propagates a screen resize to the layer pane. */
    void resize(int width, int height) {
        pane.setSize(width, height);
    }

    /** Adds a window unless it is already part of this layer. */
    void add(DLWindow window) {
        if (windows.contains(window)) {
            return;
        }
        windows.add(window);
        pane.addComponent(window);
        // The new window was appended, so after regrouping it ends on top of its band.
        reorder();
    }

    /** Removes a window from this layer. Returns whether it was part of it. */
    boolean remove(DLWindow window) {
        if (!windows.remove(window)) {
            return false;
        }
        pane.removeComponent(window);
        if (activeWindow == window) {
            activeWindow = null;
        }
        reorder();
        return true;
    }

    /**
     * Re-stacks windows band by band (bottom-level first, top-level last) while
     * keeping the relative order inside each band, then applies that order to
     * the pane's children.
     */
    void reorder() {
        // Example: [A top, B, C bottom, D] becomes [C, B, D, A]. A window flagged both bottom and
        // top goes to the bottom band.
        List<DLWindow> bottom = new ArrayList<>(windows.size());
        List<DLWindow> normal = new ArrayList<>(windows.size());
        List<DLWindow> top = new ArrayList<>(windows.size());
        for (DLWindow window : windows) {
            // bottom-level wins over top-level
            if (window.bottomLevel.get()) {
                bottom.add(window);
            } else if (window.topLevel.get()) {
                top.add(window);
            } else {
                normal.add(window);
            }
        }
        windows.clear();
        windows.addAll(bottom);
        windows.addAll(normal);
        windows.addAll(top);
        // Raising in ascending order leaves the last list entry frontmost, so the pane matches the
        // list.
        for (DLWindow window : windows) {
            pane.bringToFront(window);
        }
    }

    /** Brings the window to the front of its band (above all windows of the same band). */
    void moveToBandFront(DLWindow window) {
        if (!windows.remove(window)) {
            return;
        }
        // Appending and then regrouping puts the window last within its own band only.
        windows.add(window);
        reorder();
    }

    /** Sends the window to the back of its band (below all windows of the same band). */
    void moveToBandBack(DLWindow window) {
        if (!windows.remove(window)) {
            return;
        }
        // Inserting at 0 and then regrouping puts it first within its band.
        windows.add(0, window);
        reorder();
    }

    /** The topmost visible window of this layer, or {@code null}. */
    DLWindow topmostWindow() {
        // Reads the pane's children, not the window list, and skips hidden windows, so this can be
        // null even when the layer is not empty.
        List<GuiComponent> children = pane.getComponents();
        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.get(i) instanceof DLWindow window && window.visible.get()) {
                return window;
            }
        }
        return null;
    }

    /** Signals that this layer is no longer on top (a layer was opened above). */
    void suspend() {
        // The active window is kept; only the event is sent, so resume can reactivate the same
        // window.
        if (activeWindow != null) {
            activeWindow.notifyActivationChanged(false);
        }
    }

    /** Signals that this layer is back on top (the layer above it was closed). */
    void resume() {
        if (activeWindow != null) {
            activeWindow.notifyActivationChanged(true);
        }
    }

    /**
     * Sets the active window, raising it to the front and firing activation
     * events. Returns {@code false} if the window was already active.
     */
    boolean setActiveWindow(DLWindow window) {
        // Setting the same window again, null included, fires no events.
        if (activeWindow == window) {
            return false;
        }
        DLWindow previous = activeWindow;
        // Assigned before notifying, so handlers already see the new active window; the old one is
        // deactivated before the new one is activated.
        activeWindow = window;
        if (previous != null) {
            previous.notifyActivationChanged(false);
        }
        if (window != null) {
            // A window not in this layer is not moved by moveToBandFront but still becomes active.
            moveToBandFront(window);
            window.notifyActivationChanged(true);
        }
        return true;
    }
}
