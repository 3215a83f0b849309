package de.lormerio.mcdragonlib.client.gui.v2.widget.contextmenu;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.Insets;
import de.lormerio.mcdragonlib.client.gui.v2.SizeMode;
import de.lormerio.mcdragonlib.client.gui.v2.behaviour.AbstractBehaviour;
import de.lormerio.mcdragonlib.client.gui.v2.event.GuiEvents;
import de.lormerio.mcdragonlib.client.gui.v2.input.Hotkey;
import de.lormerio.mcdragonlib.client.gui.v2.input.Hotkeys;
import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;
import de.lormerio.mcdragonlib.client.gui.v2.render.GuiUtils;
import de.lormerio.mcdragonlib.client.gui.v2.theme.Theme;
import de.lormerio.mcdragonlib.client.gui.v2.theme.WidgetRenderer;
import de.lormerio.mcdragonlib.client.gui.v2.window.DLPopup;
import de.lormerio.mcdragonlib.client.gui.v2.window.DLWindowManager;
import de.lormerio.mcdragonlib.client.render.GuiIcons;
import de.lormerio.mcdragonlib.util.DLColor;
import de.lormerio.mcdragonlib.util.DLUtils;
import de.lormerio.mcdragonlib.util.TextUtils;
import de.lormerio.mcdragonlib.util.math.Size;
import de.lormerio.mcdragonlib.util.properties.BooleanProperty;
import de.lormerio.mcdragonlib.util.properties.ListProperty;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * An overlay-rendered context menu that opens at a given screen position.
 * <p>
 * A context menu wraps the {@link DLPopup} mechanism: it is anchored at an arbitrary
 * point via {@link DLPopup#openAt}.
 * Submenus are managed automatically — hovering an item with sub-items spawns a child
 * {@code DLContextMenu} popup that is closed again when the selection moves away.
 * Menus are themed, scrollable when they exceed the available height and react to
 * item hotkeys.
 * </p>
 */
public class DLContextMenu extends GuiComponent {
    public static final List<AbstractContextMenuItem> NO_ITEMS = List.of();

    /** Item index used to signal "no selection". */
    public static final int INVALID = -1;

    /**
     * These direction values double as one-item deltas for scrollBy.
     */
    public static final int SCROLL_UP = -1;
    public static final int SCROLL_NONE = 0;
    public static final int SCROLL_DOWN = 1;

    /** Attaches a context menu to the right-click of its host. */
    public static class Trigger extends AbstractBehaviour {
        private final Supplier<List<AbstractContextMenuItem>> entries;
        private DLContextMenu menu;

        public Trigger(Supplier<List<AbstractContextMenuItem>> entries) {
            this.entries = entries;
        }

        @Override
        protected void onAttached(GuiComponent host) {
            listen(GuiEvents.RightClickEvent.class, (s, e) -> {
                // A previous menu from this trigger is closed first, so repeated right-clicks
                // don't stack menus.
                closeMenu();
                menu = DLContextMenu.openMenu(host, e.screenX(), e.screenY(), m -> {
                    // Entries are fetched again on every open, so they can reflect the current
                    // state.
                    m.items.addAll(entries.get()); 
                });
            });
        }

        @Override
        protected void onDetached(GuiComponent host) {
            closeMenu();
        }

        private void closeMenu() {
            if(menu == null) {
                return;
            }
            menu.dismiss();
            menu = null;
        }
    }

    public static class Renderer implements WidgetRenderer<DLContextMenu> {
        @Override
        public void render(DLGuiGraphics g, DLContextMenu component, double x, double y, double width, double height) {
            renderMenu(g, component, x, y, width, height);
            final int borderSize = component.getThemeValue(THEME_KEY_BORDER_SIZE);
            final Insets margin = component.getThemeValue(THEME_KEY_ITEM_MARGIN);
            final double itemsX = borderSize + margin.left();
            final double itemsY = component.itemsTop();
            final double itemsW = width - (margin.horizontal() + borderSize * 2);
            final double itemsH = component.getViewportHeight();
            // Nothing is drawn when border and margins leave no room for the items.
            if (itemsW <= 0 || itemsH <= 0) {
                return;
            }
            g.withClip(component, itemsX, itemsY, itemsW, itemsH, () -> {
                double rowY = itemsY;
                // Only the rows in [indexOffset, visibleEndIndex) are drawn.
                for (int i = component.getIndexOffset(); i < component.getVisibleEndIndex(); i++) {
                    final AbstractContextMenuItem item = component.items.get(i);
                    final double itemH = component.itemHeight(item);
                    g.pushLocalSpace(itemsX, rowY);
                    renderItem(g, component, item, i, component.getItemLayout(), itemsW, itemH);
                    g.popLocalSpace();
                    rowY += itemH;
                }
            });
        }

        public void renderMenu(DLGuiGraphics g, DLContextMenu component, double x, double y, double width, double height) {
            final int borderSize = component.getThemeValue(THEME_KEY_BORDER_SIZE);
            final Insets margin = component.getThemeValue(THEME_KEY_ITEM_MARGIN);
            
            // Base background & border.
            GuiUtils.box(g, x, y, width, height, component.getThemeValue(THEME_KEY_BACKGROUND_COLOR), component.getThemeValue(THEME_KEY_BORDER_COLOR));

            if (component.isScrollable()) {
                final double topY = borderSize + margin.top();
                // The down arrow sits in the bottom scroll zone, above the bottom margin and
                // border.
                final double bottomY = height - borderSize - margin.bottom() - SCROLL_AREA_SIZE;

                final DLColor active = component.getThemeValue(Theme.TEXT);
                final DLColor inactive = component.getThemeValue(Theme.TEXT_INVERTED);
                // The scroll arrows are centered horizontally.
                int iconX = (int)(width - SCROLL_AREA_SIZE) / 2;

                GuiUtils.withTint(component.canScrollUp() ? active : inactive, () -> GuiIcons.ARROW_UP.render(g, iconX, (int)topY));
                GuiUtils.withTint(component.canScrollDown() ? active : inactive, () -> GuiIcons.ARROW_DOWN.render(g, iconX, (int)bottomY));
            }
        }

        public void renderItem(DLGuiGraphics g, DLContextMenu component, AbstractContextMenuItem item, int itemIndex, ItemLayout layout, double width, double height) {
            final boolean isSelected = itemIndex == component.getSelectedIndex();

            // Selection highlight.
            if (item.isEnabled() && isSelected) {
                // The highlight is drawn as three fills so the four corner pixels stay unpainted.
                GuiUtils.fill(g, 1, 0, width - 2, 1, component.getThemeValue(THEME_KEY_HIGHLIGHT_COLOR));
                GuiUtils.fill(g, 0, 1, width, height - 2, component.getThemeValue(THEME_KEY_HIGHLIGHT_COLOR));
                GuiUtils.fill(g, 1, height - 1, width - 2, 1, component.getThemeValue(THEME_KEY_HIGHLIGHT_COLOR));
            }

            if (item instanceof final ContextMenuItem i) {
                final boolean checked = i.getChecked().getAsBoolean();
                // Without a check margin, the check mark takes the icon column (see checkMarkX),
                // so the icon is hidden while the item is checked.
                final boolean showIcon = i.getIcon() != null && !i.getIcon().isEmpty() && !(checked && !layout.hasCheckMargin());

                GuiUtils.withTint(item.isEnabled() ? component.getThemeValue(Theme.TEXT) : component.getThemeValue(Theme.TEXT_INVERTED), () -> {
                    // Icon.
                    if (showIcon) {
                        i.getIcon().render(g, layout.iconX() + (layout.iconMarginW() - i.getIcon().getWidth()) / 2, (int)((height - i.getIcon().getHeight()) / 2d));
                    }
                    // Check symbol.
                    if (checked) {
                        final GuiIcons icon = switch (i.getCheckType()) {
                            case RADIO_BUTTON -> GuiIcons.BULLET_S;
                            default -> GuiIcons.CHECK_S;
                        };
                        // Check icons are 16 pixels square and centered in their column and row.
                        icon.render(g, layout.checkMarkX() + (layout.checkMarkMarginW() - 16) / 2, (int)((height - 16) / 2d));
                    }
                    // Submenu indicator.
                    if (i.getSubItems().length > 0) {
                        final Insets padding = component.getThemeValue(THEME_KEY_ITEM_PADDING);
                        GuiIcons.OPEN_ARROW_RIGHT.render(g, (int)(width - padding.right() - SUB_ITEM_ARROW_SIZE + (-SUB_ITEM_ARROW_SIZE / 2)), (int)((height - 16) / 2d));
                    }
                });

                // Menu entry.
                GuiUtils.text(g, i.getText(), layout.textX(), TextUtils.centerTextY(g.font(), height), item.isEnabled() ? component.getThemeValue(Theme.TEXT) : component.getThemeValue(Theme.TEXT_INVERTED), false);
                renderHotkey(g, component, i, layout, height);
            } else if (item instanceof final ContextMenuSeparator i) {
                GuiUtils.fill(g, 3, component.getThemeValue(THEME_KEY_ITEM_MARGIN).top(), width - 6, 1, component.getThemeValue(Theme.TEXT_INVERTED));
            }
        }

        public void renderHotkey(DLGuiGraphics g, DLContextMenu component, ContextMenuItem item, ItemLayout layout, double height) {
            final String hotkey = component.hotkeyText(item);
            if (hotkey == null) {
                return;
            }

            // The hotkey is right-aligned to the end of the text column.
            final double x = layout.textX() + layout.textMarginW() - TextUtils.textWidth(g.font(), hotkey);
            final DLColor color = component.getThemeValue(item.isEnabled() ? DLContextMenu.THEME_KEY_HOTKEY_COLOR : Theme.TEXT_INVERTED);
            GuiUtils.text(g, hotkey, x, TextUtils.centerTextY(g.font(), height), color, false);
        }
    }

    /**
     * X values are local to the row. The widths are the column sizes measured across all items.
     */
    public static record ItemLayout(int checkX, int iconX, int textX, int checkMarginW, int iconMarginW, int textMarginW, int arrowMarginW, int totalWidth) {
        public boolean hasCheckMargin() { return checkMarginW > 0; }
        /**
         * Without a check margin, the check mark uses the icon column's position and width.
         */
        public int checkMarkX() { return hasCheckMargin() ? checkX : iconX; }
        public int checkMarkMarginW() { return hasCheckMargin() ? checkMarginW : iconMarginW; }
    }

    public static final Renderer RENDERER = new Renderer();
    public static final Theme.Key<WidgetRenderer<DLContextMenu>> THEME_KEY_RENDERER = Theme.key("dragonlib.contextmenu.renderer", RENDERER);
    public static final Theme.Key<DLColor> THEME_KEY_BACKGROUND_COLOR = Theme.key("dragonlib.contextmenu.background_color", DLColor.fromInt(0xF416161A));
    public static final Theme.Key<DLColor> THEME_KEY_BORDER_COLOR = Theme.key("dragonlib.contextmenu.border_color", DLColor.fromInt(0xFF606068));
    public static final Theme.Key<DLColor> THEME_KEY_HIGHLIGHT_COLOR = Theme.key("dragonlib.contextmenu.highlight_color", DLColor.fromInt(0xFF3A548C));
    public static final Theme.Key<Integer> THEME_KEY_BORDER_SIZE = Theme.key("dragonlib.contextmenu.border_size", 1);
    public static final Theme.Key<Insets> THEME_KEY_ITEM_MARGIN = Theme.key("dragonlib.contextmenu.item_margin", Insets.of(2, 2));
    public static final Theme.Key<Insets> THEME_KEY_ITEM_PADDING = Theme.key("dragonlib.contextmenu.item_padding", Insets.of(2, 3));
    /** Pixels a submenu overlaps its parent menu. */
    public static final Theme.Key<Integer> THEME_KEY_SUBMENU_OVERLAP = Theme.key("dragonlib.contextmenu.submenu_overlap", 3);
    public static final Theme.Key<Integer> THEME_KEY_SCROLL_DELAY = Theme.key("dragonlib.contextmenu.scroll_delay", 6);
    public static final Theme.Key<Integer> THEME_KEY_SCROLL_INTERVAL = Theme.key("dragonlib.contextmenu.scroll_interval", 2);

    /** Width of submenu arrow in pixels. */
    public static final int SUB_ITEM_ARROW_SIZE = 8;
    /** Horizontal gap between the entry text and its hotkey text. */
    public static final Theme.Key<Integer> THEME_KEY_TEXT_GAP = Theme.key("dragonlib.contextmenu.text_gap", 12);
    public static final Theme.Key<Integer> THEME_KEY_CHECK_MARGIN_SIZE = Theme.key("dragonlib.contextmenu.check_margin_size", 12);
    public static final Theme.Key<Integer> THEME_KEY_MIN_ICON_MARGIN_SIZE = Theme.key("dragonlib.contextmenu.min_icon_margin_size", 12);
    public static final Theme.Key<DLColor> THEME_KEY_HOTKEY_COLOR = Theme.key("dragonlib.contextmenu.hotkey_color", DLColor.fromInt(0xFF969696));

    /** Height of each scroll zone in pixels when the menu is scrollable. */
    public static final int SCROLL_AREA_SIZE = 16;

    // ── Data ──────────────────────────────────────────────────────────────────

    /** The menu entries. */
    public final ListProperty<AbstractContextMenuItem> items = new ListProperty<>(NO_ITEMS)
            .withUpdateCallback((value, operation) -> onItemsChanged());

    /** Whether a (reserved) space for checkmarks should be rendered. */
    public final BooleanProperty showCheckMargin = new BooleanProperty(false);

    private final DLPopup popup;
    private final GuiComponent host;

    /**
     * The component action hotkeys resolve against — the host for a top-level
     * menu, inherited from the parent menu for submenus.
     */
    private final GuiComponent scope;

    // ── State ─────────────────────────────────────────────────────────────────

    private int selectedIndex = INVALID;
    private DLContextMenu childMenu = null;
    private int selectedSubMenuIndex = INVALID;

    /** Itemized margins/space from {@link #measureContent}. */
    private ItemLayout itemLayout = new ItemLayout(0, 0, 0, 0, 0, 0, 0, 0);
    private boolean scrollable = false;
    /** Top (inclusive) index to render from, skips scrolled over rows. */
    private int indexOffset = 0;
    private int maxIndexOffset = 0;
    private int visibleEndIndex = 0;

    private double viewportHeight = 0;
    /** Available height the menu was measured against. */
    private double heightLimit = Double.POSITIVE_INFINITY;
    private boolean pointerInside = false;
    private double pointerLocalX = 0, pointerLocalY = 0;
    /** Direction the auto-scroll currently runs in (-1 up, 0 none, 1 down). */
    private int scrollDirection = SCROLL_NONE;
    private int scrollTicks = 0;

    public DLContextMenu(GuiComponent host) {
        // The starting size is replaced by measureContent, because both size modes are AUTO.
        super(0, 0, 80, 100);
        this.host = host;
        // Submenus resolve hotkeys against the root menu's host, not against their parent menu.
        this.scope = host instanceof DLContextMenu parentMenu ? parentMenu.scope : host;
        this.popup = new DLPopup(this);

        // Theme values are looked up from the host, so the menu matches the component that opened
        // it.
        this.themeAnchor.set(host);
        this.focusable.set(true);
        this.widthMode.set(SizeMode.AUTO);
        this.heightMode.set(SizeMode.AUTO);

        // Hovering an item selects it and opens its submenu.
        addEventListener(GuiEvents.MouseEnterEvent.class, (s, e) -> {
            setPointer(e.localX(s), e.localY(s));
        });
        addEventListener(GuiEvents.MouseMoveEvent.class, (s, e) -> {
            setPointer(e.localX(s), e.localY(s));
            final int idx = indexAt(pointerLocalY);
            // While a submenu is open, moving over the border, the margins or the scroll zones
            // (all INVALID) keeps the parent row selected instead of clearing it and closing the
            // submenu.
            if(idx != INVALID || childMenu == null) {
                select(idx);
            }
            manageSubMenu();
        });
        addEventListener(GuiEvents.MouseLeaveEvent.class, (s, e) -> {
            pointerInside = false;
            stopAutoScroll();
            // While a submenu is open, the parent row stays selected and highlighted after the
            // pointer leaves.
            if (childMenu == null) {
                selectedIndex = INVALID;
            }
        });
        addEventListener(GuiEvents.TickEvent.class, (s, e) -> tickAutoScroll());
        addEventListener(GuiEvents.KeyPressEvent.class, (s, e) -> {
            if (triggerHotkey(e.keyCode(), e.modifiers())) {
                e.consume();
            }
        });
        addEventListener(GuiEvents.ScrollEvent.class, (s, e) -> {
            // Each wheel event moves one item. A positive deltaY scrolls up, a negative one down.
            if (scrollBy(e.deltaY() > 0 ? SCROLL_UP : e.deltaY() < 0 ? SCROLL_DOWN : SCROLL_NONE)) {
                e.consume();
            }
        });
        addEventListener(GuiEvents.ClickEvent.class, (s, e) -> {
            double localMouseX = e.localX(s);
            double localMouseY = e.localY(s);
            if (!isMouseInBounds(localMouseX, localMouseY)) {
                return;
            }
            final int zone = scrollZoneAt(localMouseX, localMouseY);
            if (zone != SCROLL_NONE) {
                scrollBy(zone);
                return;
            }
            final int idx = indexAt(localMouseY);
            if (idx == INVALID) {
                return;
            }
            final AbstractContextMenuItem item = items.get(idx);
            if (item == null || !item.isEnabled()) {
                return;
            }
            // The click action gets the menu's top-left corner in host-local coordinates and
            // button 0, whether the item was clicked in the root menu or in a submenu.
            DLUtils.doIfNotNull(item.getClickAction(), x -> x.click(this, host.getTransform().toLocalX(popup.content().x()), host.getTransform().toLocalY(popup.content().y()), 0));
            // An item that only opens a submenu keeps the menu open when clicked, so the submenu
            // can still be reached. An item with its own click action closes the menu even if it
            // has sub-items.
            if (item.shouldCloseOnClick() && (item.getSubItems().length <= 0 || item.getClickAction() != null)) {
                dismiss();
            }
        });
    }

    // ── Opening / dismissal ──────────────────────────────────────────────────

    /**
     * Creates a context menu anchored at the given screen position.
     *
     * @param host    component owning the menu, hotkeys and popup scroll tracking
     * @param x       screen x the menu's top-left corner is placed at
     * @param y       screen y the menu's top-left corner is placed at
     * @param factory fills the menu with its entries
     * @return the created (open) menu
     */
    public static DLContextMenu openMenu(GuiComponent host, double x, double y, Consumer<DLContextMenu> factory) {
        final DLContextMenu menu = new DLContextMenu(host);
        factory.accept(menu);
        menu.popup.owner(host).openAt(host.getWindowManager(), x, y);
        // Focus lets key presses reach triggerHotkey.
        menu.requestFocus();
        return menu;
    }

    /** Opens the submenu of the selected item next to its row, replacing a submenu of another row. */
    private void manageSubMenu() {
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return;
        }

        final AbstractContextMenuItem item = items.get(selectedIndex);
        if (!item.isEnabled() || item.getSubItems().length <= 0) {
            return;
        }

        // The submenu for this row is already open. Reopening it on every mouse move would make it
        // flicker and reset its scroll and selection.
        if (childMenu != null && childMenu.selectedSubMenuIndex == selectedIndex) {
            return;
        }

        final DLWindowManager manager = getWindowManager();
        if (manager == null || this.popup == null) {
            return;
        }

        closeSubMenu();
        final DLContextMenu menu = new DLContextMenu(this);
        menu.showCheckMargin.set(showCheckMargin.get());
        menu.items.addAll(item.getSubItems());
        // The check keeps a submenu that closes late from clearing a newer submenu that opened
        // after it.
        menu.popup.onClosed(() -> {
            if (childMenu == menu) {
                childMenu = null;
            }
        });

        final DLPopup child = menu.popup.prepare(manager);
        double popupX = getTransform().screenRight() - getThemeValue(THEME_KEY_SUBMENU_OVERLAP);
        // The child's first row lines up with the selected row, because the child's items start
        // below its border and top margin. For example, with border 1 and top margin 2, a row at
        // screen y 50 gives popupY 47.
        final double popupY = getTransform().toScreenY(rowY(selectedIndex)) - getThemeValue(THEME_KEY_BORDER_SIZE) - getThemeValue(THEME_KEY_ITEM_MARGIN).top();
        // If the submenu would run past the right screen edge, it flips to the left side of the
        // parent. For example, with parent x 100, right edge 180, overlap 3, width 60 and screen
        // width 200: 177 + 60 > 200, so x becomes 100 + 3 - 60 = 43.
        if (popupX + menu.width() > manager.screenWidth()) {
            popupX = getTransform().screenX() + getThemeValue(THEME_KEY_SUBMENU_OVERLAP) - menu.width();
        }

        this.popup.openChildAt(child, popupX, popupY);
        menu.requestFocus();
        this.childMenu = menu;
        // This records which parent row owns the submenu, so hovering that row again does not
        // reopen it.
        this.childMenu.selectedSubMenuIndex = selectedIndex;
    }

    private void closeSubMenu() {
        if (childMenu != null) {
            // childMenu is cleared before the close, so the onClosed callback sees no match and
            // nothing else closes the same menu twice.
            final DLContextMenu menu = this.childMenu;
            this.childMenu = null;
            menu.closeMenu();
        }
    }

    /** Dismisses this menu and all of its open submenus. */
    public void dismiss() {
        if (popup != null) {
            popup.closeCascade();
        }
    }

    // ── State / accessors ───────────────────────────────────────────────────

    /** Closes just this menu, leaving open ancestors alone. */
    public void closeMenu() {
        if (popup != null) {
            popup.close();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    // ── Layout ──────────────────────────────────────────────────────────────

    public ItemLayout getItemLayout() {
        return itemLayout;
    }

    /**
     * The hotkey currently effective for {@code item}: an explicit direct hotkey, or one
     * looked up from the registry scope by its id. {@code null} when the item has none.
     */
    public Hotkey hotkeyOf(ContextMenuItem item) {
        if (item == null) {
            return null;
        }
        if (item.getHotkey() != null) {
            return item.getHotkey();
        }
        return item.getHotkeyId() != null && scope != null ? Hotkeys.lookup(scope, item.getHotkeyId()) : null;
    }

    /** Display name of the effective hotkey, or {@code null} when there is none. */
    public String hotkeyText(ContextMenuItem item) {
        final Hotkey hotkey = hotkeyOf(item);
        return hotkey == null ? null : hotkey.displayName();
    }

    /**
     * Fires the first enabled item whose hotkey matches, closing the menu if the item asks for it.
     *
     * @return whether a hotkey matched
     */
    public boolean triggerHotkey(int keyCode, int modifiers) {
        // The first match in item order wins. Only this menu's own items are searched, not its
        // submenus.
        for (final AbstractContextMenuItem item : items) {
            if (!(item instanceof final ContextMenuItem i) || !i.isEnabled()) {
                continue;
            }
            final Hotkey hotkey = hotkeyOf(i);
            if (hotkey != null && hotkey.matches(keyCode, modifiers)) {
                // A hotkey has no pointer, so the coordinates and button are passed as -1.
                DLUtils.doIfNotNull(i.getClickAction(), x -> x.click(this, -1, -1, -1));
                if (i.shouldCloseOnClick() && (i.getSubItems().length <= 0 || i.getClickAction() != null)) {
                    dismiss();
                }
                return true;
            }
        }
        return false;
    }

    // ── Internal helpers ──────────────────────────────────────────────────────

    private void onItemsChanged() {
        // Any change to the items invalidates the selected index and any open submenu, and forces
        // a new measure.
        this.selectedIndex = INVALID;
        closeSubMenu();
        invalidateLayout();
    }

    private void setPointer(double localX, double localY) {
        this.pointerInside = true;
        this.pointerLocalX = localX;
        this.pointerLocalY = localY;
    }

    private void select(int index) {
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        closeSubMenu();
    }

    // ── Scrolling ─────────────────────────────────────────────────────────────

    /** Whether the items exceed the available height, so the menu scrolls. */
    public boolean isScrollable() {
        return scrollable;
    }

    public int getIndexOffset() {
        return indexOffset;
    }

    /** Exclusive end index of all items that are rendered. */
    public int getVisibleEndIndex() {
        return visibleEndIndex;
    }

    public double getViewportHeight() {
        return viewportHeight;
    }

    public boolean canScrollUp() {
        return scrollable && indexOffset > 0;
    }

    public boolean canScrollDown() {
        return scrollable && indexOffset < maxIndexOffset;
    }

    /**
     * Scrolls the item viewport by a number of items.
     *
     * @param delta negative states scrolling up, positive scrolling down
     * @return whether the viewport moved (false at the edges or when not scrollable)
     */
    public boolean scrollBy(int delta) {
        if (!scrollable || delta == SCROLL_NONE) {
            return false;
        }
        // The offset is clamped to [0, maxIndexOffset]. A delta of ±1 moves one item.
        final int next = Math.max(0, Math.min(maxIndexOffset, indexOffset + delta));
        if (next == indexOffset) {
            return false;
        }
        indexOffset = next;
        updateScrollWindow();
        // After scrolling, the rows under a still pointer have shifted, so the selection follows
        // the pointer.
        if (pointerInside) {
            select(indexAt(pointerLocalY));
        }
        return true;
    }

    /** The scroll zone (the two direction constants) the given point is inside, or none. */
    protected int scrollZoneAt(double localX, double localY) {
        if (!scrollable || !isMouseInBounds(localX, localY)) {
            return SCROLL_NONE;
        }
        if (localY < itemsTop()) {
            return SCROLL_UP;
        }
        if (localY >= itemsBottom()) {
            return SCROLL_DOWN;
        }
        return SCROLL_NONE;
    }

    private void stopAutoScroll() {
        scrollDirection = SCROLL_NONE;
        scrollTicks = 0;
    }

    /** Keeps scrolling while the pointer rests inside a scroll zone, starting after a delay. */
    private void tickAutoScroll() {
        final int direction = pointerInside ? scrollZoneAt(pointerLocalX, pointerLocalY) : SCROLL_NONE;
        // Entering a different zone, or leaving one, restarts the delay.
        if (direction != scrollDirection) {
            scrollDirection = direction;
            scrollTicks = 0;
        }
        if (direction == SCROLL_NONE) {
            return;
        }
        // The value is clamped to at least 1 so the modulo below can never divide by zero.
        final int delay = Math.max(1, getThemeValue(THEME_KEY_SCROLL_DELAY));
        final int interval = Math.max(1, getThemeValue(THEME_KEY_SCROLL_INTERVAL));
        // The first tick in a zone scrolls at once, then scrolling pauses for the delay and
        // repeats every interval. With delay 6 and interval 2 it scrolls on ticks 0, 6, 8, 10 and
        // so on.
        if (scrollTicks == 0 || (scrollTicks >= delay && ((scrollTicks - delay) % interval) == 0)) {
            scrollBy(direction);
        }
        scrollTicks++;
    }

    /** Decides whether the menu scrolls and derives the item range rendered in the viewport. */
    protected void updateScrollWindow() {
        final int borderSize = getThemeValue(THEME_KEY_BORDER_SIZE);
        final Insets margin = getThemeValue(THEME_KEY_ITEM_MARGIN);

        final double chrome = borderSize * 2 + margin.vertical();
        // The border and margins are taken off the limit first. An unbounded limit stays infinite,
        // so the menu never scrolls.
        final double available = Double.isInfinite(heightLimit) ? Double.POSITIVE_INFINITY : Math.max(0, heightLimit - chrome);

        double contentHeight = 0;
        for (int i = 0; i < items.size(); i++) {
            contentHeight += itemHeight(i);
        }

        scrollable = contentHeight > available;
        // A scrolling menu gives up two SCROLL_AREA_SIZE zones, one above and one below the items.
        // The viewport is clamped to 0 if the space is too small.
        viewportHeight = scrollable ? Math.max(0, available - SCROLL_AREA_SIZE * 2) : contentHeight;

        // The last reachable offset is the first one whose remaining items still fill the viewport.
        maxIndexOffset = 0;
        if (scrollable) {
            double h = 0;
            int i = items.size() - 1;
            for (; i >= 0; i--) {
                final double itemHeight = itemHeight(i);
                if (h + itemHeight > viewportHeight) {
                    break;
                }
                h += itemHeight;
            }
            maxIndexOffset = i + 1;
        }

        // The offset is clamped again because items or the height limit may have changed since the
        // last scroll.
        indexOffset = Math.max(0, Math.min(maxIndexOffset, indexOffset));

        // Only whole rows are shown, and the range stops before the first row that would overflow.
        // When the menu is not scrollable, the viewport equals the content height, so every item
        // fits.
        double h = 0;
        visibleEndIndex = indexOffset;
        for (int i = indexOffset; i < items.size(); i++) {
            final double itemHeight = itemHeight(i);
            if (h + itemHeight > viewportHeight) {
                break;
            }
            h += itemHeight;
            visibleEndIndex = i + 1;
        }
    }

    /** Actual rendered height of the item at {@code index} in pixels, {@code 0} for invalid indices. */
    protected double itemHeight(int index) {
        if (index < 0 || index >= items.size()) {
            return 0;
        }
        return itemHeight(items.get(index));
    }

    /** Actual rendered height of {@code item} in pixels. */
    protected double itemHeight(AbstractContextMenuItem item) {
        if (item == null) {
            return 0;
        }
        final Insets padding = getThemeValue(THEME_KEY_ITEM_PADDING);
        if (item instanceof final ContextMenuItem i) {
            final boolean hasIcon = i.getIcon() != null && !i.getIcon().isEmpty();
            // The row height is the taller of the icon and the font line, plus the vertical
            // padding. For example, a 16-pixel icon with vertical padding 4 gives 20.
            return Math.max(hasIcon ? i.getIcon().getHeight() : 0, TextUtils.font().lineHeight) + padding.vertical();
        }
        if (item instanceof final ContextMenuSeparator i) {
            // A separator is its 1-pixel line plus the vertical item margin. The renderer draws
            // the line at margin.top.
            return getThemeValue(THEME_KEY_ITEM_MARGIN).vertical() + 1;
        }
        return 0;
    }

    // ── Layout ────────────────────────────────────────────────────────────────

    /** Y (local) the first visible row starts at, below the top scroll zone and padding. */
    protected double itemsTop() {
        final int borderSize = getThemeValue(THEME_KEY_BORDER_SIZE);
        final Insets margin = getThemeValue(THEME_KEY_ITEM_MARGIN);
        return borderSize + margin.top() + (scrollable ? SCROLL_AREA_SIZE : 0);
    }

    /** Y (local) the item viewport ends at, above the bottom scroll zone. */
    protected double itemsBottom() {
        return itemsTop() + viewportHeight;
    }

    /** Top edge (local) of the item row at {@code index}. */
    protected double rowY(int index) {
        double y = itemsTop();
        // The sum starts at indexOffset, so rows scrolled out above the viewport all return
        // itemsTop.
        for (int i = indexOffset; i < index && i < items.size(); i++) {
            y += itemHeight(i);
        }
        return y;
    }

    /** Whether local point is inside the 'clickable area' of the menu. */
    protected boolean isMouseInBounds(double x, double y) {
        final int borderSize = getThemeValue(THEME_KEY_BORDER_SIZE);
        final Insets margin = getThemeValue(THEME_KEY_ITEM_MARGIN);
        // The edges count as inside. Border and margin do not.
        return x >= borderSize + margin.left() && x <= dWidth() - borderSize - margin.right() && y >= borderSize + margin.top() && y <= dHeight() - borderSize - margin.bottom();
    }

    /** Row (index) at the local y, or {@link #INVALID} for non-item areas. */
    protected int indexAt(double localY) {
        double y = itemsTop();
        // The scroll zones and margins lie outside the viewport and never map to a row.
        if (localY < y || localY >= itemsBottom()) {
            return INVALID;
        }
        for (int i = indexOffset; i < visibleEndIndex; i++) {
            final double next = y + itemHeight(i);
            if (localY >= y && localY < next) {
                return i;
            }
            y = next;
        }
        return INVALID;
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    @Override
    protected void render(DLGuiGraphics g, double mouseX, double mouseY) {
        getThemeValue(THEME_KEY_RENDERER).render(g, this, 0, 0, dWidth(), dHeight());
    }

    // ── Layout sizing ─────────────────────────────────────────────────────────

    @Override
    protected Size measureContent(double availableWidth, double availableHeight) {
        final DLWindowManager manager = getWindowManager();
        // An unbounded measure falls back to the screen height, so a menu taller than the screen
        // scrolls instead of running off it.
        this.heightLimit = Double.isInfinite(availableHeight) ? (manager == null ? Double.POSITIVE_INFINITY : manager.screenHeight()) : availableHeight;
        // This must run before the height below is computed, because that height uses
        // viewportHeight and scrollable.
        updateScrollWindow();

        final int borderSize = getThemeValue(THEME_KEY_BORDER_SIZE);
        final Insets margin = getThemeValue(THEME_KEY_ITEM_MARGIN);
        final Insets padding = getThemeValue(THEME_KEY_ITEM_PADDING);
        
        double checkWidth = showCheckMargin.get() ? getThemeValue(THEME_KEY_CHECK_MARGIN_SIZE) : 0;
        double iconWidth = Math.max(0, getThemeValue(THEME_KEY_MIN_ICON_MARGIN_SIZE));
        double textWidth = 0;
        double arrowWidth = 0;
        final int textGap = Math.max(0, getThemeValue(THEME_KEY_TEXT_GAP));

        for(final AbstractContextMenuItem item : items) {
            if(item instanceof final ContextMenuItem menuItem) {
                final boolean hasIcon = menuItem.getIcon() != null && !menuItem.getIcon().isEmpty();
                iconWidth = Math.max(iconWidth, (hasIcon ? menuItem.getIcon().getWidth() : 0));
                final String hotkey = hotkeyText(menuItem);
                // The text gap is reserved on every row, so the right-aligned hotkey never touches
                // the entry text.
                double rowWidth = TextUtils.textWidth(TextUtils.font(), menuItem.getText()) + textGap;
                if(hotkey != null) {
                    rowWidth += TextUtils.textWidth(TextUtils.font(), hotkey);
                }
                textWidth = Math.max(textWidth, rowWidth);
                if(menuItem.getSubItems().length > 0) {
                    arrowWidth = SUB_ITEM_ARROW_SIZE;
                }
            }
        }
        // Columns are laid out left to right. Each non-empty column is followed by a gap of
        // padding.left. For example, with padding 2/2, no check margin, an icon column of 12 and
        // text of 50: checkX 2, iconX 2, textX 16, total 68. A submenu arrow of 8 adds 2 + 8.
        final double checkX = padding.left();
        final double iconX = checkX + checkWidth + (checkWidth > 0 ? padding.left() : 0);
        final double textX = iconX + iconWidth + (iconWidth > 0 ? padding.left() : 0);

        final double totalW = textX + textWidth + (arrowWidth > 0 ? padding.left() + arrowWidth : 0) + padding.right();
        this.itemLayout = new ItemLayout((int)checkX, (int)iconX, (int)textX, (int)checkWidth, (int)iconWidth, (int)textWidth, (int)arrowWidth, (int)totalW);

        final double w = borderSize * 2 + margin.horizontal() + totalW;
        final double h = borderSize * 2 + margin.vertical() + viewportHeight + (scrollable ? SCROLL_AREA_SIZE * 2 : 0);
        return Size.of(w, h);
    }
}
