/*
 * A divider row among context menu entries: it reports itself disabled, has no click action, never
 * closes the menu and offers no sub-items.
 */
package de.lormerio.mcdragonlib.client.gui.v2.widget.contextmenu;

/** A line between groups of entries; it cannot be clicked. */
public class ContextMenuSeparator extends AbstractContextMenuItem {
    /**
     * One shared empty array, so every separator returns the same zero-length result.
     */
    private static final AbstractContextMenuItem[] NO_SUB_ITEMS = {};

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public ClickAction getClickAction() {
        return null;
    }

    @Override
    public boolean shouldCloseOnClick() {
        return false;
    }

    @Override
    public AbstractContextMenuItem[] getSubItems() {
        return NO_SUB_ITEMS;
    }
}
