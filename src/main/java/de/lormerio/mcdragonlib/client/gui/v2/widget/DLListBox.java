/*
 * A scrollable list widget that shows items of type T as rows, each with an optional checkbox or
 * radio slot, an optional icon and a text label. The list box lays out an ItemPanel and a vertical
 * DLScrollBar side by side. Mouse input on the panel drives hover, clicks and wheel scrolling, and
 * the panel and scrollbar pass scroll values to each other through events. Selection is kept in
 * two properties, selectedIndices and selectedItems; each one's change listener rebuilds the
 * other, and the syncingSelection flag stops this from looping. Checked state is read and written
 * only through the replaceable checkedGetter and checkedSetter functions. The list box draws its
 * background, and the panel draws only the visible rows through a theme-supplied Renderer.
 */
package de.lormerio.mcdragonlib.client.gui.v2.widget;

import de.lormerio.mcdragonlib.client.atlas.DLTextureSheetData;
import de.lormerio.mcdragonlib.client.gui.v2.Alignment;
import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.Insets;
import de.lormerio.mcdragonlib.client.gui.v2.SizeMode;
import de.lormerio.mcdragonlib.client.gui.v2.event.GuiEvents;
import de.lormerio.mcdragonlib.client.gui.v2.input.WheelScroll;
import de.lormerio.mcdragonlib.client.gui.v2.layout.StackLayout;
import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;
import de.lormerio.mcdragonlib.client.gui.v2.render.GuiUtils;
import de.lormerio.mcdragonlib.client.gui.v2.theme.BoxStyle;
import de.lormerio.mcdragonlib.client.gui.v2.theme.Theme;
import de.lormerio.mcdragonlib.client.gui.v2.theme.WidgetRenderer;
import de.lormerio.mcdragonlib.client.render.DLTextureSheet;
import de.lormerio.mcdragonlib.client.util.DLSprite;
import de.lormerio.mcdragonlib.events.IEvent;
import de.lormerio.mcdragonlib.util.DLColor;
import de.lormerio.mcdragonlib.util.DLListUtils;
import de.lormerio.mcdragonlib.util.TextUtils;
import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.math.Size;
import de.lormerio.mcdragonlib.util.properties.BooleanProperty;
import de.lormerio.mcdragonlib.util.properties.ListProperty;
import de.lormerio.mcdragonlib.util.properties.NumberProperty;
import de.lormerio.mcdragonlib.util.properties.Property;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Generic over the item type T; the item list, selection, check state and all display settings
 * live on this instance, and the inner panel and renderer read them from it.
 */
@SuppressWarnings("deprecation")
public class DLListBox<T> extends GuiComponent {

    /**
     * Sentinel for "no row", used by hoveredIndex and checkedIndex.
     */
    public static final int INVALID = -1;

    //#region Result Records

    public static record SelectedItemsChanged(List<?> items, List<Integer> indices) implements IEvent { }

    /**
     * Fired at the end of a selecting click, but not after a shift-range click or a click that
     * toggles a check; the Optional is empty when the item at that index is null.
     */
    public static record ItemActivation(Optional<?> item, int index) implements IEvent { }

    /**
     * Fired by applyChecked for every real change of check state, including the implicit uncheck
     * of the previous row in SINGLE mode.
     */
    public static record ItemCheckedChanged(Optional<?> item, int index, boolean checked) implements IEvent { }

    //#endregion

    public enum CheckMode {
        /**
         * No check column is drawn, and clicks only select.
         */
        NONE,
        MULTIPLE,
        /**
         * Radio behaviour: setChecked unchecks the previously checked row first, so it leaves at
         * most one row checked.
         */
        SINGLE
    }

    /**
     * The panel containing all items. Manages scrolling, item layout, and input
     * handling (hover, click, wheel-scroll). Passes clicks through to the parent
     * listbox for selection logic.
     */
    public static class ItemPanel<T> extends GuiComponent {

        /**
         * Horizontal offsets within a row, measured from the left edge of the item area.
         */
        public static record RowLayout(double checkX, double iconX, double textX) { }

        /**
         * Wheel scrolling behaviour; its step is reset to itemHeight after every layout pass.
         */
        protected final WheelScroll scroll;
        protected final DLListBox<T> container;
        /**
         * Row under the pointer; it can exceed the last index when the pointer is below the final
         * row, and then no row matches it during rendering.
         */
        private int hoveredIndex = INVALID;

        public ItemPanel(DLListBox<T> container) {
            super(0, 0, 0, 0);
            this.container = container;
            // Converts the pointer y to content y by adding the scroll offset and subtracting the
            // top margin. Example: itemHeight 14, margin 0, scrollY 20, ly 10 gives 30 / 14 = row
            // 2.
            this.addEventListener(GuiEvents.MouseMoveEvent.class, (s, e) -> {
                final Rectangle b = itemBounds();
                double lx = e.localX(s), ly = e.localY(s);
                hoveredIndex = b.collision(lx, ly)
                        ? indexAt(ly + scrollY() - b.top())
                        : INVALID;
            });
            this.addEventListener(GuiEvents.MouseLeaveEvent.class, (s, e) -> hoveredIndex = INVALID);
            // Wheel scrolling is pushed into the scrollbar value, and the scrollbar's own listener
            // in the constructor pushes drags back to the panel, so the two stay in step.
            this.addEventListener(GuiEvents.ScrollChangedEvent.class, (s, e) -> container.scrollbar.value.set(e.newScrollY()));
            this.addEventListener(GuiEvents.ClickEvent.class, (s, e) -> {
                // The click lands here, not on the list box, whose keys (Space) need the focus.
                container.requestFocus();
                // Only clicks inside the item area are forwarded; x is passed relative to the item
                // area, so itemClick can test it against the check slot width.
                final Rectangle b = itemBounds();
                double lx = e.localX(s), ly = e.localY(s);
                if (b.collision(lx, ly)) {
                    int idx = indexAt(ly + scrollY() - b.top());
                    container.itemClick(idx, lx - b.left());
                }
            });
            this.scroll = new WheelScroll();
            addBehaviour(scroll);
            // After each layout pass the scrollbar's range is set to the full height of all rows,
            // its page size to the visible item height, and its step to one row.
            this.addEventListener(GuiEvents.LayoutUpdatedEvent.class, (s, e) -> {
                container.scrollbar.max.set((int)itemsHeight());
                container.scrollbar.screenSize.set((int)itemBounds().height());
                container.scrollbar.stepSize.set(container.itemHeight.get());
                scroll.step.set((double)container.itemHeight.get());
            });
        }

        @Override
        protected Size measureContent(double availableWidth, double availableHeight) {
            // Height covers every row plus the vertical margin; width is 0 because the container
            // gives this panel FILL width.
            return Size.of(0, itemsHeight() + getThemeValue(DLListBox.THEME_KEY_ITEM_MARGIN).vertical());
        }

        protected double itemsHeight() {
            return (double) container.items.size() * container.itemHeight.get();
        }

        /** Local bounds of the item area (inside item margin). */
        protected Rectangle itemBounds() {
            final Insets m = getThemeValue(DLListBox.THEME_KEY_ITEM_MARGIN);
            return Rectangle.withPoints(m.left(), m.top(), dWidth() - m.right(), dHeight() - m.bottom());
        }

        /**
         * Horizontal layout of a single item row.
         * <br>checkX: position of the checkbox slot.
         * <br>iconX: position of the icon slot.
         * <br>textX: position of the text label.
         */
        protected RowLayout rowLayout() {
            double checkX = 0;
            // When checkable, the check slot is a square one row high; otherwise the content
            // starts 1 pixel in. Example: checkable, itemHeight 14, icons at 12 gives iconX 14 and
            // textX 14 + 12 + 2 = 28.
            double iconX = container.isCheckable() ? container.itemHeight.get() : 1;
            double textX = iconX + (container.showIcons.get() ? container.iconSize.get() + 2 : 2);
            return new RowLayout(checkX, iconX, textX);
        }

        protected int indexAt(double localY) {
            // Expects y in content space, relative to the first row, and truncates to a row index;
            // callers still range-check the result against the item count.
            return (int) (localY / container.itemHeight.get());
        }

        @Override
        protected void render(DLGuiGraphics g, double mouseX, double mouseY) {
            // Rows are drawn by the container's theme renderer, with the container as the
            // component so the renderer can read its properties.
            container.getThemeValue(DLListBox.THEME_KEY_ITEM_RENDERER).render(g, container, 0, 0, dWidth(), dHeight());
        }
    }

    /**
     * Theme-replaceable painter; each part of a row has its own protected hook, so a subclass can
     * override just one part.
     */
    public static class Renderer implements WidgetRenderer<DLListBox<?>> {

        @Override
        public void render(DLGuiGraphics g, DLListBox<?> component, double x, double y, double width, double height) {
            Rectangle itemBounds = component.contentPanel.itemBounds();
            // Rows that are partly scrolled out are cut at the item area instead of spilling over
            // the margin.
            g.pushClip(component.contentPanel, itemBounds.left(), itemBounds.top(), itemBounds.width(), itemBounds.height());

            final int startIdx = component.contentPanel.indexAt(component.contentPanel.scrollY());
            // Visible range example: itemHeight 14, scrollY 20, view height 50 gives startIdx 1
            // and endIdx indexAt(70) + 1 = 6, so rows 1 to 5 are drawn.
            final int endIdx = component.contentPanel.indexAt(component.contentPanel.scrollY() + itemBounds.height()) + 1;
            final ItemPanel.RowLayout rowLayout = component.contentPanel.rowLayout();
                        
            for (int i = Math.max(0,startIdx); i < Math.min(component.items.size(), endIdx); i++) {
                // Row top in panel space; in the example above, row 1 lands at 14 - 20 + top = top
                // - 6, partly hidden by the clip.
                double dY = i * component.itemHeight.get() - component.contentPanel.scrollY() + itemBounds.top();
                int h = component.itemHeight.get();
                g.pushLocalSpace(itemBounds.left(), dY);
                renderItem(g, component, i, rowLayout, itemBounds.width(), h);
                g.popLocalSpace();
            }

            g.popClip();
        }

        /**
         * Draws the list box background over its whole size; it is called from DLListBox.render,
         * not from render above.
         */
        protected void renderListBox(DLGuiGraphics g, DLListBox<?> component, double width, double height) {
            GuiUtils.box(g, 0, 0, width, height, component.getThemeValue(DLListBox.THEME_KEY_COLOR).fill(), component.getThemeValue(DLListBox.THEME_KEY_COLOR).border());
        }

        protected void renderItem(DLGuiGraphics g, DLListBox<?> component, int itemIndex, ItemPanel.RowLayout layout, double width, double height) {
            final boolean selected = component.isSelected(itemIndex);
            final boolean hovered = component.contentPanel.hoveredIndex == itemIndex;

            renderItemBackground(g, component, itemIndex, selected, hovered, width, height);
            if (component.isCheckable()) {
                // The slot width is iconX - checkX, which is one row height whenever the list is
                // checkable.
                renderCheckbox(g, component, itemIndex, hovered, layout.checkX(), layout.iconX() - layout.checkX(), height);
            }
            if (component.showIcons.get()) {
                renderIcon(g, component, itemIndex, layout.iconX(), height);
            }
            renderText(g, component, itemIndex, selected, layout.textX(), height);
        }

        protected void renderItemBackground(DLGuiGraphics g, DLListBox<?> component, int itemIndex, boolean selected, boolean hovered, double width, double height) {
            // Selection colour takes precedence over hover colour; rows that are neither get no
            // background.
            if (selected) {
                GuiUtils.box(g, 0, 0, width, height, component.getThemeValue(DLListBox.THEME_KEY_ITEM_SELECTION_COLOR).fill(), component.getThemeValue(DLListBox.THEME_KEY_ITEM_SELECTION_COLOR).border());
            } else if (hovered) {
                GuiUtils.box(g, 0, 0, width, height, component.getThemeValue(DLListBox.THEME_KEY_ITEM_HOVER_COLOR).fill(), component.getThemeValue(DLListBox.THEME_KEY_ITEM_HOVER_COLOR).border());
            }
        }

        protected void renderCheckbox(DLGuiGraphics g, DLListBox<?> component, int itemIndex, boolean hovered, double x, double width, double height) {
            // The sprite name is built from the mode, the checked state and the hover state.
            // Example: SINGLE mode, checked and hovered gives "radiobutton_checked_selected".
            final String name = (component.checkMode.get() == CheckMode.SINGLE ? "radiobutton" : "checkbox") + (component.isChecked(itemIndex) ? "_checked" : "") + (hovered ? "_selected" : "");
            // Nothing is drawn unless the sheet returns a StretchedSprite for that name.
            if (DLTextureSheet.CHECKBOX.getSprite(name) instanceof DLTextureSheetData.StretchedSprite s) {
                // The sprite may shrink to leave 1 pixel on each side but never grows beyond its
                // own size; it is centred in the slot.
                double w = Math.min(s.width(), width - 2);
                double h = Math.min(s.height(), height - 2);
                GuiUtils.sprite(g, s, x + (width - w) / 2.0, (height - h) / 2.0, w, h);
            }
        }

        protected void renderIcon(DLGuiGraphics g, DLListBox<?> component, int itemIndex, double x, double height) {
            DLSprite icon = component.formatIcon(itemIndex);
            // A null or empty icon leaves the slot blank, while the text keeps its position.
            if (icon == null || icon.isEmpty()) {
                return;
            }

            int size = component.iconSize.get();                
            // Scales the larger side of the icon to iconSize; the max(1, ...) avoids dividing by
            // zero. Example: a 16x16 icon at size 12 gives a scale of 0.75.
            float scale = (float) size / Math.max(1, Math.max(icon.getWidth(), icon.getHeight()));

            g.pose().pushPose();
            // Translating before scaling keeps the offset in unscaled units, and the icon is
            // centred vertically in the row.
            g.pose().translate(x, (height - size) / 2.0, 0);
            g.pose().scale(scale, scale, 1);
            icon.render(g, 0, 0);
            g.pose().popPose();
        }

        protected void renderText(DLGuiGraphics g, DLListBox<?> component, int itemIndex, boolean selected, double x, double height) {
            // Text is centred vertically, and selected rows use the theme's highlight text colour.
            GuiUtils.text(g,
                component.formatItem(itemIndex),
                x, TextUtils.centerTextY(g.font(), height),
                component.getThemeValue(selected ? Theme.TEXT_HIGHLIGHT : Theme.TEXT),
                component.drawFontShadow.get()
            );
        }
    }

    /**
     * The default is a single shared Renderer instance; a theme can supply a subclass.
     */
    public static final Theme.Key<Renderer> THEME_KEY_ITEM_RENDERER = Theme.key("dragonlib.listbox.item_renderer", new Renderer());
    /**
     * These insets shrink itemBounds and are added to both measured sizes.
     */
    public static final Theme.Key<Insets> THEME_KEY_ITEM_MARGIN = Theme.key("dragonlib.listbox.item_margin", Insets.of(0));
    public static final Theme.Key<BoxStyle> THEME_KEY_COLOR = Theme.key("dragonlib.listbox.color", new BoxStyle(Theme.BORDER_COLOR, DLColor.fromInt(0x88000000)));
    public static final Theme.Key<BoxStyle> THEME_KEY_ITEM_SELECTION_COLOR = Theme.key("dragonlib.listbox.selection_color", new BoxStyle(DLColor.WHITE, Theme.BACKGROUND_COLOR));
    public static final Theme.Key<BoxStyle> THEME_KEY_ITEM_HOVER_COLOR = Theme.key("dragonlib.listbox.hover_color", new BoxStyle(Theme.BORDER_COLOR, Theme.BACKGROUND_COLOR));

    /**
     * Hash-set mirror of selectedIndices, rebuilt in its update callback, so isSelected can run
     * per drawn row without scanning the list.
     */
    private final IntOpenHashSet selectedLookup = new IntOpenHashSet();
    /**
     * Backing store for the default check functions; since it is a Set, items that are equal share
     * one check state.
     */
    private final Set<T> checkedItems = new HashSet<>();
    /**
     * Widest item text in pixels; -1 means it must be recomputed, and it is reset when the items
     * or textFormat change.
     */
    private double cachedTextWidth = -1;

    /**
     * Every change to the item list goes through onItemsChanged with the kind of change.
     */
    public final ListProperty<T> items = new ListProperty<T>().withUpdateCallback((val, operation) -> onItemsChanged(operation));
    public final ListProperty<T> selectedItems = new ListProperty<>(List.of());
    public final ListProperty<Integer> selectedIndices = new ListProperty<Integer>(List.of()).withUpdateCallback((val, operation) -> {
        selectedLookup.clear();
        selectedLookup.addAll(val);
    });
    /**
     * Default label is String.valueOf of the item, so a null item shows as "null".
     */
    public final Property<Function<T, Component>> textFormat = new Property<>((item) -> TextUtils.text(String.valueOf(item)));
    public final Property<Function<T, DLSprite>> icons = new Property<>((item) -> null);
    /**
     * Replacing the getter and setter lets check state live in an outside model; isChecked and
     * getCheckedItems then no longer consult checkedItems.
     */
    public final Property<Predicate<T>> checkedGetter = new Property<>(checkedItems::contains);
    public final Property<BiConsumer<T, Boolean>> checkedSetter = new Property<>((item, checked) -> { if (checked) checkedItems.add(item); else checkedItems.remove(item); });
    public final BooleanProperty drawFontShadow = new BooleanProperty(true);
    public final BooleanProperty multiselect = new BooleanProperty(false);
    /**
     * When false, a ctrl-click cannot remove the last selected row, and adding or replacing items
     * selects row 0 if nothing is selected.
     */
    public final BooleanProperty allowNoSelection = new BooleanProperty(true);
    public final BooleanProperty showIcons = new BooleanProperty(false);
    /**
     * Checked only in SINGLE mode, where false prevents unchecking the checked row.
     */
    public final BooleanProperty allowUncheck = new BooleanProperty(true);
    /**
     * When the list is checkable, a click anywhere on a row toggles its check, and selection is
     * turned off.
     */
    public final BooleanProperty checkOnClick = new BooleanProperty(false);
    public final Property<CheckMode> checkMode = new Property<>(CheckMode.NONE);
    /**
     * Constructed with a lower bound of 1, which the divisions in indexAt and itemsFitting rely
     * on.
     */
    public final NumberProperty<Integer> itemHeight = new NumberProperty<>(14, 1, Integer.MAX_VALUE);
    public final NumberProperty<Integer> iconSize = new NumberProperty<>(12, 1, Integer.MAX_VALUE);
    /**
     * Caps how many rows the measured height covers; further rows are reached by scrolling.
     */
    public final NumberProperty<Integer> maxVisibleItems = new NumberProperty<>(Integer.MAX_VALUE, 1, Integer.MAX_VALUE);
    
    private final DLScrollBar scrollbar;
    private final ItemPanel<T> contentPanel;
    /**
     * Anchor for shift-range selection; it starts at 0, so a first shift-click selects from the
     * top.
     */
    private int lastClickedIndex = 0;
    /**
     * Cached position of the checked row for SINGLE mode; getCheckedIndex checks it again before
     * use.
     */
    private int checkedIndex = INVALID;
    /**
     * Set while the selectedIndices listener writes selectedItems, so the selectedItems listener
     * does not recompute indices in return.
     */
    private boolean syncingSelection = false;

    public DLListBox(int x, int y, int width, int height) {
        super(x, y, width, height);
        
        // Stretch makes the panel and scrollbar span the full height; the panel's FILL width takes
        // whatever the 7-pixel scrollbar leaves.
        StackLayout layout = new StackLayout(StackLayout.Direction.HORIZONTAL);
        layout.crossAlignment.set(Alignment.STRETCH);
        this.layout.set(layout);
        this.padding.set(Insets.of(1));
        // Focus is needed to receive the Space key handled below.
        this.focusable.set(true);

        contentPanel = new ItemPanel<T>(this);
        contentPanel.widthMode.set(SizeMode.FILL);
        this.addComponent(contentPanel);

        scrollbar = new DLScrollBar(0, 0, 7, 20, DLScrollBar.Orientation.VERTICAL);
        scrollbar.overrideThemeKey(DLScrollBar.THEME_KEY_RENDERER, DLScrollBar.Renderer.SIMPLE);
        this.addComponent(scrollbar);

        // Listeners
        textFormat.addChangeListener((o, n) -> {
            // Automatic width depends on label widths, so the cache is dropped and layout is
            // redone.
            cachedTextWidth = -1;
            invalidateLayout();
            invokeEvent(this, new DLItemPicker.TextFormatChangedEvent());
        });
        selectedIndices.addChangeListener((o, n) -> {
            // Rebuilds selectedItems from the indices; null items are skipped, so selectedItems
            // can be shorter than selectedIndices while the event still carries the full index
            // list.
            if (!syncingSelection && !o.equals(n)) {
                final List<T> selected = new ArrayList<>(selectedIndices.size());
                for (int i : selectedIndices.get()) {
                    T item = items.get(i);
                    if (item != null) {
                        selected.add(item);
                    }
                }
                syncingSelection = true;
                selectedItems.set(selected);
                syncingSelection = false;
                invokeEvent(this, new SelectedItemsChanged(selected, n));
            }
        });
        selectedItems.addChangeListener((o, n) -> {
            // An external write to selectedItems is mapped to positions in the current items; the
            // content comparison skips writes whose items are unchanged.
            if (!syncingSelection && !DLListUtils.compareCollections(o, n, Objects::equals)) {
                selectedIndices.set(DLListUtils.indicesOf(items.get(), selectedItems.get()));
            }
        });
        scrollbar.addEventListener(DLScrollBar.ValueChangedEvent.class, (s,e) -> contentPanel.setScrollY(e.value()));
        addEventListener(GuiEvents.KeyPressEvent.class, (s, e) -> {
            // Space sets every selected row to the opposite of the first selected row's state, so
            // a mixed selection becomes uniform; in SINGLE mode only the first selected row is
            // changed.
            if (e.keyCode() == GLFW.GLFW_KEY_SPACE && isCheckable() && !selectedIndices.isEmpty()) {
                boolean checked = !isChecked(selectedIndices.get(0));
                for (int i : (checkMode.get() == CheckMode.SINGLE ? selectedIndices.get().subList(0, 1) : selectedIndices.get())) {
                    setChecked(i, checked);
                }
                e.consume();
            }
        });
        showIcons.addChangeListener((o, n)-> invalidateLayout());
        checkMode.addChangeListener((o, n) -> {
            checkedIndex = INVALID;
            updateSelectable();
            invalidateLayout();
        });
        checkOnClick.addChangeListener((o, n) -> updateSelectable());
        iconSize.addChangeListener((o, n) -> invalidateLayout());
        itemHeight.addChangeListener((o, n) -> contentPanel.invalidateLayout());
        maxVisibleItems.addChangeListener((o, n) -> invalidateLayout());
    }

    @Override
    protected Size measureContent(double availableWidth, double availableHeight) {
        final Insets margin = contentPanel.getThemeValue(THEME_KEY_ITEM_MARGIN);
        double rows = Math.min(items.size(), maxVisibleItems.get());
        // Width is computed only in AUTO mode: text start, widest label, 3 pixels of slack, the
        // margin and the scrollbar. Example: not checkable, no icons, label width 50, scrollbar 7
        // gives 3 + 50 + 3 + 7 = 63.
        double w = widthMode.get() == SizeMode.AUTO ? contentPanel.rowLayout().textX() + textWidth() + 3 + margin.horizontal() + scrollbar.dWidth() : 0;
        return Size.of(w, rows * itemHeight.get() + margin.vertical());
    }

    /**
     * Outer height for a given number of rows, including margin and padding. Example: 5 rows of 14
     * with padding 1 on each side gives 72.
     */
    public double heightForItems(int count) {
        return (double) count * itemHeight.get() + contentPanel.getThemeValue(THEME_KEY_ITEM_MARGIN).vertical() + padding.get().vertical();
    }

    public int itemsFitting(double height) {
        // Inverse of heightForItems, rounded down and never negative. Example: height 72 gives (72
        // - 2) / 14 = 5 rows.
        return Math.max(0, (int)((height - heightForItems(0)) / itemHeight.get()));
    }

    public void scrollToItem(T item) {
        // An item that is not in the list gives index -1, which the overload ignores.
        scrollToItem(items.indexOf(item));
    }

    public void scrollToItem(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }

        double h = itemHeight.get();
        double top = index * h;
        double bottom = top + h;
        double view = contentPanel.itemBounds().height();
        double scroll = contentPanel.scrollY();

        // Scrolls as little as possible: a row below the view is aligned to the bottom edge, a row
        // above it to the top edge, and a visible row leaves the scroll unchanged. Example:
        // itemHeight 14, view 50, scroll 0, index 5 gives scroll 84 - 50 = 34.
        if (bottom > scroll + view) {
            contentPanel.setScrollY(bottom - view);
        } else if (top < scroll) {
            contentPanel.setScrollY(top);
        }
    }

    protected double textWidth() {
        // Measures every label once with the default font and reuses the result until the cache is
        // reset.
        if (cachedTextWidth < 0) {
            int max = 0;
            for (T item : items) {
                max = Math.max(max, TextUtils.textWidth(TextUtils.font(), textFormat.get().apply(item)));
            }
            cachedTextWidth = max;
        }
        return cachedTextWidth;
    }

    public boolean isSelected(int index) {
        return selectedLookup.contains(index);
    }

    public boolean isChecked(int index) {
        // Does no range check, so callers must pass a valid index.
        return checkedGetter.get().test(items.get(index));
    }

    public boolean isCheckable() {
        return checkMode.get() != CheckMode.NONE;
    }

    public boolean isSelectable() {
        // Selection is switched off only when the list is checkable and clicking checks.
        return !isCheckable() || !checkOnClick.get();
    }

    protected void updateSelectable() {
        // Drops any existing selection as soon as the list stops being selectable.
        if (!isSelectable() && !selectedIndices.isEmpty()) {
            selectedIndices.clear();
        }
    }

    public void setChecked(int index, boolean checked) {
        // Out-of-range indices and requests that would not change the state do nothing and fire no
        // event.
        if (index < 0 || index >= items.size() || isChecked(index) == checked) {
            return;
        }

        if (checkMode.get() == CheckMode.SINGLE) {
            // With allowUncheck false, the radio row can only be changed by checking another row.
            if (!checked && !allowUncheck.get()) {
                return;
            }

            final int previous = getCheckedIndex();
            if (checked && previous != INVALID) {
                // The previous row is unchecked first, so in SINGLE mode at most one row is
                // checked after this call.
                applyChecked(previous, false);
            }
            checkedIndex = checked ? index : INVALID;
        }
        applyChecked(index, checked);
    }

    public int getCheckedIndex() {
        // The cached index is reused only while it is in range and still checked; otherwise a
        // linear scan picks the first checked row, or INVALID if there is none.
        if (checkedIndex < 0 || checkedIndex >= items.size() || !isChecked(checkedIndex)) {
            checkedIndex = INVALID;
            for (int i = 0; i < items.size() && checkedIndex == INVALID; i++) {
                if (isChecked(i)) {
                    checkedIndex = i;
                }
            }
        }
        return checkedIndex;
    }

    private void applyChecked(int index, boolean checked) {
        final T item = items.get(index);
        checkedSetter.get().accept(item, checked);
        invokeEvent(this, new ItemCheckedChanged(Optional.ofNullable(item), index, checked));
    }

    public List<T> getCheckedItems() {
        // Follows list order, so an item that appears twice is returned twice.
        return items.stream().filter(checkedGetter.get()).toList();
    }

    protected void onItemsChanged(ListProperty.ListOperation operation) {
        cachedTextWidth = -1;
        contentPanel.invalidateLayout();

        // An ADD cannot remove items, so the default store is pruned only for other operations.
        if (operation != ListProperty.ListOperation.ADD && !checkedItems.isEmpty()) {
            // remove checked items that are not in the list anymore
            checkedItems.retainAll(new HashSet<>(items.get()));
        }

        // Row 0 may be selected automatically only after items are added or replaced.
        updateSelectedItem(operation == ListProperty.ListOperation.ADD || operation == ListProperty.ListOperation.REPLACE);
    }

    protected void updateSelectedItem(boolean firstIfUnselected) {
        if (!selectedIndices.isEmpty()) {
            // Maps the remembered selected items to their positions in the changed list, so the
            // selection follows items rather than positions.
            selectedIndices.set(DLListUtils.indicesOf(items.get(), selectedItems.get()));
        } else if (firstIfUnselected && !allowNoSelection.get() && isSelectable() && !items.isEmpty()) {
            selectedIndices.set(List.of(0));
        }
    }

    protected final Component formatItem(int index) {
        return textFormat.get().apply(items.get(index));
    }

    protected final DLSprite formatIcon(int index) {
        return icons.get().apply(items.get(index));
    }

    protected void itemClick(int index, double localX) {
        if (index < 0 || index >= items.size()) {
            return;
        }

        // Clicks in the check slot, or anywhere when checkOnClick is set, only toggle the check:
        // selection, the anchor and ItemActivation are left unchanged.
        if (isCheckable() && (checkOnClick.get() || localX < contentPanel.rowLayout().iconX())) {
            setChecked(index, !isChecked(index));
            return;
        }

        // SHIFT+click range selection
        if (multiselect.get() && Screen.hasShiftDown() && lastClickedIndex >= 0) {
            boolean keep = Screen.hasControlDown();
            List<Integer> selection = keep ? new ArrayList<>(selectedIndices.get()) : new ArrayList<>();
            // The anchor may lie past the end of a list that has since been replaced by a shorter one.
            for (int i = Math.min(lastClickedIndex, index); i <= Math.min(Math.max(lastClickedIndex, index), items.size() - 1); i++) {
                if (!keep || !isSelected(i)) {
                    selection.add(i);
                }
            }
            // The anchor is not moved, so repeated shift-clicks all extend from the same row.
            selectedIndices.set(selection);
            return;
        }

        // CTRL+click toggle
        if (Screen.hasControlDown() && isSelected(index)) {
            // A ctrl-click can deselect even without multiselect, but it never removes the last
            // selected row when allowNoSelection is false.
            if (allowNoSelection.get() || selectedIndices.size() > 1) {
                selectedIndices.remove(Integer.valueOf(index));
            }
        }
        // CTRL: add to selection
        else if (Screen.hasControlDown() && multiselect.get()) {
            // Without multiselect, a ctrl-click on an unselected row replaces the selection
            // instead.
            selectedIndices.add(index);
        }
        // Replace selection (plain click or SHIFT)
        else {
            selectedIndices.set(List.of(index));
        }

        // Each non-range selecting click moves the anchor and fires ItemActivation, even when the
        // selection did not change.
        lastClickedIndex = index;
        invokeEvent(this, new ItemActivation(Optional.ofNullable(items.get(index)), index));
    }
    
    //#region Rendering

    @Override
    protected void render(DLGuiGraphics g, double mouseX, double mouseY) {
        // Only the background is drawn here; the rows are drawn by the child panel.
        getThemeValue(THEME_KEY_ITEM_RENDERER).renderListBox(g, this, dWidth(), dHeight());
    }

    //#endregion
}
