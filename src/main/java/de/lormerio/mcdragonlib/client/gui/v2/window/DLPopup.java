package de.lormerio.mcdragonlib.client.gui.v2.window;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.util.math.Size;
import de.lormerio.mcdragonlib.util.properties.BooleanProperty;

/**
 * A lightweight floating overlay hosted by a {@link DLWindowManager}. Unlike a {@link DLWindow}, it is placed once at a
 * point or next to an anchor component when it is opened.
 * 
 * <p>
 * A popup exists only while it is <b>open</b>, tracked by its {@link DLWindowManager}. Popups stack in submenus: a
 * popup opened from another popup becomes its <b>child</b>, and closing a popup also closes its children.
 * 
 * <p>
 * All placement values are in screen coordinates, the same space as the manager's screen size and the mouse
 * coordinates.
 */
public final class DLPopup {
    
    /** Where a popup is placed relative to its anchor component. */
    public enum Placement {
        BELOW,
        ABOVE,
        RIGHT_OF,
        LEFT_OF
    }

    private final GuiComponent content;
    private DLWindowManager manager;
    private DLPopup parent;
    private DLPopup child;
    private GuiComponent owner;
    private Runnable closeHandler;

    /** This popup is automatically closed when the mouse is pressed anywhere outside. Default: true. */
    public final BooleanProperty lightDismiss = new BooleanProperty(true);
    /** This popup is closed when Escape is pressed. Default: true. */
    public final BooleanProperty closeOnEscape = new BooleanProperty(true);
    /** The popup is clamped to stay fully on screen. Default: true. */
    public final BooleanProperty keepOnScreen = new BooleanProperty(true);

    /**
     * Content is required because measuring, layout and placement all use it without null checks.
     */
    public DLPopup(GuiComponent content) {
        if (content == null) {
            throw new IllegalArgumentException("A popup needs content.");
        }
        this.content = content;
    }

    public GuiComponent content() {
        return content;
    }

    public DLPopup parent() {
        return parent;
    }

    public DLPopup child() {
        return child;
    }

    /** The manager hosting this popup while open, otherwise {@code null}. */
    public DLWindowManager manager() {
        return manager;
    }

    public boolean isOpen() {
        return manager != null;
    }

    /** The topmost popup of this submenu branch - this popup itself when it has no parent. */
    public DLPopup root() {
        DLPopup current = this;
        while (current.parent != null) {
            current = current.parent;
        }
        return current;
    }

    /**
     * The component this popup was opened for. Inherited by child popups that have none; may be {@code null}.
     */
    public GuiComponent owner() {
        return owner;
    }

    public DLPopup owner(GuiComponent value) {
        this.owner = value;
        return this;
    }

    /**
     * Measures and lays out the content against the screen without opening the popup. {@code null} is a no-op.
     */
    public DLPopup prepare(DLWindowManager manager) {
        if (manager != null) {
            // The full screen size is the space offered to the content when it is measured.
            Size size = content.measure(manager.screenWidth(), manager.screenHeight());
            content.setSize(size);
            content.applyLayout();
        }
        return this;
    }

    public DLPopup onClosed(Runnable handler) {
        this.closeHandler = handler;
        return this;
    }

    /** Opens at an absolute screen point. */
    public DLPopup openAt(DLWindowManager manager, double screenX, double screenY) {
        if (manager != null) {
            // Prepared before placing, because clamping and flipping read the content's measured
            // width and height.
            prepare(manager);
            // The manager must be set before place(), which does nothing while it is null.
            this.manager = manager;
            manager.addPopup(this);
            place(screenX, screenY);
        }
        return this;
    }

    /** Opens below an anchor component. */
    public DLPopup openBelow(GuiComponent anchor, double offsetX, double offsetY) {
        return openRelativeTo(anchor, Placement.BELOW, offsetX, offsetY);
    }

    /** Opens to the right of an anchor component. */
    public DLPopup openRightOf(GuiComponent anchor, double offsetX, double offsetY) {
        return openRelativeTo(anchor, Placement.RIGHT_OF, offsetX, offsetY);
    }

    /**
     * Opens relative to an anchor component, registering this popup with the anchor's manager. Flips to the opposite
     * side when it would overflow the screen, unless {@link #keepOnScreen} is disabled.
     */
    public DLPopup openRelativeTo(GuiComponent anchor, Placement placement, double offsetX, double offsetY) {
        // The anchor must already belong to a manager; otherwise nothing opens and this popup
        // stays closed.
        DLWindowManager target = anchor.getWindowManager();
        if (target == null) {
            return this;
        }
        prepare(target);
        this.manager = target;
        // An owner set earlier, either explicitly or inherited from a parent, is kept.
        if (this.owner == null) {
            this.owner = anchor;
        }
        // Registered before placement, because placeRelative() does nothing while no manager is
        // set.
        target.addPopup(this);

        double left = anchor.getTransform().screenX();
        double top = anchor.getTransform().screenY();
        double right = anchor.getTransform().screenRight();
        double bottom = anchor.getTransform().screenBottom();
        double x;
        double y;

        switch (placement) {
            case ABOVE -> {
                x = left + offsetX;
                // Offsets push away from the anchor. With top 100, height 40 and offsetY 2, the
                // popup spans y 58 to 98.
                y = top - content.dHeight() - offsetY;
            }
            case RIGHT_OF -> {
                x = right + offsetX;
                y = top + offsetY;
            }
            case LEFT_OF -> {
                // With left 200, width 60 and offsetX 4, the popup spans x 136 to 196.
                x = left - content.dWidth() - offsetX;
                y = top + offsetY;
            }
            // BELOW lands here.
            default -> {
                x = left + offsetX;
                y = bottom + offsetY;
            }
        }
        placeRelative(x, y, placement, left, top, right, bottom);
        return this;
    }

    /** Opens a child relative to an anchor component, closing any previous child first. */
    public DLPopup openChild(DLPopup popup, GuiComponent anchor, Placement placement, double offsetX, double offsetY) {
        // Only one child at a time: the previous child and its children close before the new link
        // is made.
        closeChild();
        popup.parent = this;
        // Links are set before opening so the child can inherit the owner, and so close() can
        // unlink it from this parent.
        popup.inherit(this);
        this.child = popup;
        // The child opens on the anchor's manager, which need not be this popup's manager.
        return popup.openRelativeTo(anchor, placement, offsetX, offsetY);
    }

    /** Opens a child at an absolute screen point, closing any previous child first. */
    public DLPopup openChildAt(DLPopup popup, double screenX, double screenY) {
        closeChild();
        popup.parent = this;
        popup.inherit(this);
        this.child = popup;
        // Uses this popup's manager, so openAt() does nothing while this popup is closed.
        return popup.openAt(manager, screenX, screenY);
    }

    private void inherit(DLPopup parent) {
        if (this.owner == null) {
            this.owner = parent.owner;
        }
    }

    private void place(double screenX, double screenY) {
        if (manager == null) {
            return;
        }
        content.setPosition(clampX(screenX), clampY(screenY));
    }

    /** Places the content relative to its anchor, flipping sides near a screen edge unless {@link #keepOnScreen} is off. */
    private void placeRelative(double screenX, double screenY, Placement placement, double anchorLeft, double anchorTop, double anchorRight, double anchorBottom) {
        if (manager == null) {
            return;
        }
        double x = screenX;
        double y = screenY;
        if (keepOnScreen.get()) {
            // A flip ignores the offset and puts the popup flush against the other side of the
            // anchor. Screen width 320 and popup width 100 give maxX 220, so an anchor spanning x
            // 180..250 gives x 250, which flips to 80.
            if (placement == Placement.RIGHT_OF && x > maxX()) {
                x = anchorLeft - content.dWidth();
            } else if (placement == Placement.LEFT_OF && x < 0) {
                x = anchorRight;
            }
            if (placement == Placement.BELOW && y > maxY()) {
                y = anchorTop - content.dHeight();
            } else if (placement == Placement.ABOVE && y < 0) {
                y = anchorBottom;
            }
        }
        // A flipped position can still overflow, so the result is clamped as well.
        content.setPosition(clampX(x), clampY(y));
    }

    private double maxX() {
        // Never below 0, so a popup wider than the screen is pinned at x 0 and overflows to the
        // right.
        return Math.max(0, manager.screenWidth() - content.dWidth());
    }

    private double maxY() {
        return Math.max(0, manager.screenHeight() - content.dHeight());
    }

    private double clampX(double x) {
        // With screen width 320 and popup width 100, x -5 becomes 0 and x 300 becomes 220.
        return keepOnScreen.get() ? Math.min(Math.max(x, 0), maxX()) : x;
    }

    private double clampY(double y) {
        return keepOnScreen.get() ? Math.min(Math.max(y, 0), maxY()) : y;
    }

    /** Closes this popup and its entire child chain. Safe to call on an already-closed popup. */
    public void close() {
        // Children close first, even when this popup is already closed.
        closeChild();
        DLWindowManager host = manager;
        if (host == null) {
            return;
        }
        // Cleared before removal and the handler run, so a nested close() returns early instead of
        // running twice.
        manager = null;
        // Unlinks only while the parent still points here; closeChild() has already cleared that
        // link when it is the caller.
        if (parent != null && parent.child == this) {
            parent.child = null;
        }
        parent = null;
        host.removePopup(this);
        // The handler runs last, once the popup is unlinked and removed.
        if (closeHandler != null) {
            closeHandler.run();
        }
    }

    /** Closes the whole submenu branch this popup belongs to, starting from its {@link #root()}. */
    public void closeCascade() {
        root().close();
    }

    /** Closes only this popup's single child. */
    public void closeChild() {
        if (child != null) {
            DLPopup current = child;
            // Cleared before closing, so the child's close() finds no link back to it here.
            child = null;
            current.close();
        }
    }
}
