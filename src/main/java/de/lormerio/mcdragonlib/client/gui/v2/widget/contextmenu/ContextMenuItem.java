/*
 * A context menu entry that is configured by chained setters after construction. The constructors
 * choose between an entry that runs an action and one that opens a submenu. Each setter returns
 * the same item so all options fit in one expression, and the getters expose them to the menu that
 * draws and runs it.
 */
package de.lormerio.mcdragonlib.client.gui.v2.widget.contextmenu;

import de.lormerio.mcdragonlib.client.gui.v2.input.Hotkey;
import de.lormerio.mcdragonlib.client.util.DLSprite;

import java.util.function.BooleanSupplier;

import net.minecraft.network.chat.Component;

/** An entry with a text that runs an action or opens a submenu; optionally with an icon, a check mark and a hotkey. */
public class ContextMenuItem extends AbstractContextMenuItem {

    /** How a checked entry shows its mark. */
    public enum CheckType {
        CHECKBOX,
        RADIO_BUTTON
    }

    private final Component text;
    private final ClickAction clickAction;
    private final AbstractContextMenuItem[] subItems;
    /**
     * Entries start enabled and close the menu when clicked.
     */
    private boolean enabled = true;
    private boolean closeOnClick = true;
    private DLSprite icon;
    private CheckType checkType = CheckType.CHECKBOX;
    /**
     * Defaults to never checked, so setting a check type alone shows no mark.
     */
    private BooleanSupplier checked = () -> false;
    /**
     * Either way of giving a hotkey may be used; both start null.
     */
    private Hotkey hotkey;
    private String hotkeyId;

    public ContextMenuItem(Component text, ClickAction clickAction) {
        // An empty array, not null, marks an entry without a submenu.
        this(text, clickAction, new AbstractContextMenuItem[0]);
    }

    /** An entry that opens a submenu of the given entries. */
    public ContextMenuItem(Component text, AbstractContextMenuItem... subItems) {
        // The action is null, so clicking such an entry runs nothing itself; called with no items,
        // the varargs give an empty array.
        this(text, null, subItems);
    }

    private ContextMenuItem(Component text, ClickAction clickAction, AbstractContextMenuItem[] subItems) {
        this.text = text;
        this.clickAction = clickAction;
        // The array is stored as given, so later changes the caller makes to it show up in the
        // menu.
        this.subItems = subItems;
    }

    public ContextMenuItem enabled(boolean value) {
        // Returning this lets settings chain, as in new ContextMenuItem(text,
        // action).enabled(false).icon(sprite).
        this.enabled = value;
        return this;
    }

    public ContextMenuItem closeOnClick(boolean value) {
        this.closeOnClick = value;
        return this;
    }

    public ContextMenuItem icon(DLSprite value) {
        this.icon = value;
        return this;
    }

    /** Shows a check mark of the given type while {@code condition} is true. */
    public ContextMenuItem checked(CheckType type, BooleanSupplier condition) {
        this.checkType = type;
        // The condition is evaluated whenever getChecked is read, so the mark can follow live
        // state.
        this.checked = condition;
        return this;
    }

    public ContextMenuItem hotkey(Hotkey value) {
        this.hotkey = value;
        return this;
    }

    /** A hotkey looked up by id in the {@code Hotkeys} of the menu's host and its parents. */
    public ContextMenuItem hotkeyId(String id) {
        this.hotkeyId = id;
        return this;
    }

    public Component getText() {
        return text;
    }

    public DLSprite getIcon() {
        return icon;
    }

    public CheckType getCheckType() {
        return checkType;
    }

    public BooleanSupplier getChecked() {
        return checked;
    }

    public Hotkey getHotkey() {
        return hotkey;
    }

    public String getHotkeyId() {
        return hotkeyId;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public ClickAction getClickAction() {
        return clickAction;
    }

    @Override
    public boolean shouldCloseOnClick() {
        return closeOnClick;
    }

    @Override
    public AbstractContextMenuItem[] getSubItems() {
        return subItems;
    }
}
