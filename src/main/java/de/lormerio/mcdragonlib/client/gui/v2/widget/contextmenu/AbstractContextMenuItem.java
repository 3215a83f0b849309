/*
 * Describes one context menu entry to the menu that shows it: whether it is enabled, what clicking
 * it does, whether the menu closes afterwards and which entries its submenu holds.
 */
package de.lormerio.mcdragonlib.client.gui.v2.widget.contextmenu;

/** An entry of a {@link DLContextMenu}. */
public abstract class AbstractContextMenuItem {

    /** What clicking an item, or pressing its hotkey, does. */
    @FunctionalInterface
    public interface ClickAction {
        /**
         * @param x      the menu's left edge in the host's local coordinates, -1 for a hotkey
         * @param y      the menu's top edge in the host's local coordinates, -1 for a hotkey
         * @param button 0 for a click, -1 for a hotkey
         */
        void click(DLContextMenu menu, double x, double y, int button);
    }

    public abstract boolean isEnabled();

    /** The action, or {@code null} for an item that does nothing itself. */
    public abstract ClickAction getClickAction();

    /**
     * Whether the menu closes after this item's action has run.
     */
    public abstract boolean shouldCloseOnClick();

    /** The entries of the submenu this item opens; empty for none. */
    public abstract AbstractContextMenuItem[] getSubItems();
}
