/*
 * Tests the list box, the colour picker and the context menu inside a DLWindowManager sized 400 by
 * 300, with one 300 by 200 window opened before each test. Input goes through the manager in
 * screen coordinates, worked out from each component's transform. Every click ends with a rendered
 * frame, so layout, scrolling and popups are updated before the next assertion. The frame's
 * GuiGraphics only records the shadow flag of each drawn text. Ctrl and Shift are set through
 * InputConstants and released after each test, so modifier state never leaks into the next one.
 */
package de.lormerio.mcdragonlib.client.gui.v2.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.Tooltip;
import de.lormerio.mcdragonlib.client.gui.v2.input.Hotkey;
import de.lormerio.mcdragonlib.client.gui.v2.widget.contextmenu.AbstractContextMenuItem;
import de.lormerio.mcdragonlib.client.gui.v2.widget.contextmenu.ContextMenuItem;
import de.lormerio.mcdragonlib.client.gui.v2.widget.contextmenu.ContextMenuSeparator;
import de.lormerio.mcdragonlib.client.gui.v2.widget.contextmenu.DLContextMenu;
import de.lormerio.mcdragonlib.client.gui.v2.window.DLWindow;
import de.lormerio.mcdragonlib.client.gui.v2.window.DLWindowManager;
import de.lormerio.mcdragonlib.util.DLColor;
import de.lormerio.mcdragonlib.util.TextUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The list box, the colour picker and the context menu in an open window, driven through the window manager. */
class WidgetsTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh manager and window.
     */
    private final DLWindowManager manager = new DLWindowManager();
    private final DLWindow window = new DLWindow(300, 200);
    /** The drop-shadow flag of every text drawn in the last frames. */
    private final List<Boolean> textShadows = new ArrayList<>();

    @BeforeEach
    void openWindow() {
        manager.resize(400, 300);
        manager.openWindow(window);
    }

    @AfterEach
    void releaseKeys() {
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL, false);
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false);
    }

    private <T extends GuiComponent> T add(T component) {
        // The frame lays the component out, so its transform is valid before clicks are aimed
        // through it.
        window.addComponent(component);
        frame();
        return component;
    }

    private void frame() {
        manager.render(new GuiGraphics() {
            @Override
            public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
                // Returning x keeps the override free of real text measuring; only the shadow flag
                // matters here.
                textShadows.add(shadow);
                return x;
            }
        }, TextUtils.font(), 0, 0, 0);
    }

    /** Moves to, presses and releases the button at the component's local point. */
    private void click(GuiComponent component, double localX, double localY, int button) {
        // The local point is mapped to the screen, so the click follows the component wherever
        // layout put it.
        double x = component.getTransform().toScreenX(localX), y = component.getTransform().toScreenY(localY);
        manager.mouseMoved(x, y);
        manager.mousePressed(x, y, button);
        manager.mouseReleased(x, y, button);
        frame();
    }

    private void clickRow(DLListBox<?> list, int row) {
        // The item panel sits inside the 1-pixel padding; rows are 14 high.
        click(list, 30, 1 + row * 14 + 7, 0);
    }

    @Test
    void listBoxSelectsChecksAndScrollsByMouseAndKeys() {
        // 44 high less 2 px of padding leaves 42 = three rows of 14, which is why three of five
        // rows show.
        DLListBox<String> list = new DLListBox<>(10, 10, 100, 44);
        list.multiselect.set(true);
        list.checkMode.set(DLListBox.CheckMode.MULTIPLE);
        List<String> given = new ArrayList<>(List.of("a", "b", "c", "d", "e"));
        list.items.set(given);
        given.clear(); // the list box keeps a copy
        List<List<Integer>> changes = new ArrayList<>();
        list.addEventListener(DLListBox.SelectedItemsChanged.class, (s, e) -> changes.add(e.indices()));
        add(list);

        clickRow(list, 1);
        // Clicking the already selected row again fires no change event.
        clickRow(list, 1);
        assertEquals(List.of(List.of(1)), changes);
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL, true);
        // Ctrl adds row 2 to the selection instead of replacing it.
        clickRow(list, 2);
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL, false);
        assertEquals(List.of("b", "c"), list.selectedItems.get());
        // The range runs from the last plain or Ctrl click (row 2) to row 0 and replaces the selection.
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        clickRow(list, 0);
        assertEquals(List.of(List.of(1), List.of(1, 2), List.of(0, 1, 2)), changes);

        // In MULTIPLE check mode, Space checks every selected item.
        manager.keyPressed(GLFW.GLFW_KEY_SPACE, 0, 0);
        assertEquals(List.of("a", "b", "c"), list.getCheckedItems());

        // Three of five rows are visible; one notch down scrolls by a row, so the top row shows "b".
        manager.mouseScrolled(list.getTransform().toScreenX(30), list.getTransform().toScreenY(10), 0, -1);
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        // After scrolling one row, row 0 shows index 1, so a plain click selects "b" alone and
        // fires the fourth event.
        clickRow(list, 0);
        assertEquals(List.of("b"), list.selectedItems.get());
        assertEquals(4, changes.size());
        // Text is drawn with a shadow until drawFontShadow is turned off.
        assertEquals(List.of(true), textShadows.stream().distinct().toList());
        textShadows.clear();
        list.drawFontShadow.set(false);
        frame();
        assertEquals(List.of(false), textShadows.stream().distinct().toList());

        DLListBox<String> empty = add(new DLListBox<>(150, 10, 100, 44));
        empty.addEventListener(DLListBox.ItemActivation.class, (s, e) -> changes.add(List.of()));
        // A click on an empty list fires neither a selection change nor an activation, since
        // changes stays at 4.
        clickRow(empty, 0);
        assertEquals(4, changes.size());
        assertTrue(empty.selectedIndices.isEmpty());

        // Under the one-row scroll, row 2 is index 3 ("d"), which becomes the range anchor.
        clickRow(list, 2);
        list.items.set(List.of("x", "y"));
        frame();
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        // The anchor lies past both new items, so the range is clipped to the list's end.
        clickRow(list, 0);
        assertEquals(List.of("x", "y"), list.selectedItems.get(), "a range from a row past the shorter list stops at its end");
    }

    @Test
    void colorPickerTurnsClicksIntoHsvColors() {
        // 100 x 80 with both sliders on the right: quad (1, 1, 70, 78), hue slider (77, 1, 8, 78), alpha (91, 1, 8, 78).
        DLColorPicker picker = new DLColorPicker(10, 10, 100, 80);
        picker.showAlphaSlider.set(true);
        List<DLColor> colors = new ArrayList<>();
        picker.addEventListener(DLColorPicker.ColorChangedEvent.class, (s, e) -> colors.add(e.color()));
        add(picker);

        // Saturation 35 / 70 = 0.5, brightness 1 - 19.5 / 78 = 0.75 at hue 0: (191, 96, 96).
        click(picker, 36, 20.5, 0);
        // 0.75 * 255 gives 191 (BF) for red, and half of that, about 96 (60), for green and blue.
        assertEquals(0xFFBF6060, picker.color.get().getAsARGB());
        // Half way down the hue slider is hue 180: red is the minimum, green and blue the maximum.
        click(picker, 80, 40, 0);
        assertEquals(0xFF60BFBF, picker.color.get().getAsARGB());
        assertEquals(0.5f, picker.getHue());
        // A quarter down the alpha slider is opacity 0.25, alpha 64.
        click(picker, 94, 20.5, 0);
        click(picker, 94, 20.5, 0); // the same colour again changes nothing
        assertEquals(0x4060BFBF, picker.color.get().getAsARGB());
        // Three clicks changed the colour; the repeated one fired no event.
        assertEquals(3, colors.size());
        assertEquals("Opacity: 25%", Tooltip.of(picker).lines().get(0).getString());
    }

    @Test
    void contextMenuOpensOnRightClickRunsItemsAndHotkeys() {
        GuiComponent label = add(new GuiComponent(20, 20, 60, 12) { });
        List<String> ran = new ArrayList<>();
        // The paste item is not listed directly; it opens as the submenu of "More".
        ContextMenuItem paste = new ContextMenuItem(TextUtils.text("Paste"), (m, x, y, b) -> ran.add("paste")).hotkey(Hotkey.of(GLFW.GLFW_KEY_F5));
        List<AbstractContextMenuItem> items = List.of(
                new ContextMenuItem(TextUtils.text("Copy"), (m, x, y, b) -> ran.add("copy")).hotkey(Hotkey.ctrl(GLFW.GLFW_KEY_C)),
                new ContextMenuSeparator(),
                new ContextMenuItem(TextUtils.text("More"), paste));
        label.addBehaviour(new DLContextMenu.Trigger(() -> items));

        // Button 1 opens the menu with its top-left at the clicked point.
        click(label, 5, 5, 1);
        GuiComponent menu = manager.popups().get(0).content();
        assertEquals(label.getTransform().toScreenX(5), menu.dX());
        assertEquals(label.getTransform().toScreenY(5), menu.dY());
        // Border 1 and margin 2 above the rows; an entry is 13 high and the separator 5, so "More" spans 21 to 34.
        manager.mouseMoved(menu.dX() + 10, menu.dY() + 27);
        assertEquals(2, manager.popups().size());
        GuiComponent submenu = manager.popups().get(1).content();
        // The submenu's first row, below its own 3 px of border and margin, lines up with the top
        // of "More".
        assertEquals(menu.dY() + 21, submenu.getTransform().toScreenY(3));
        assertEquals("F5", ((DLContextMenu) submenu).hotkeyText(paste));
        // Local y 9 is inside the submenu's only row; running it closes every popup.
        click(submenu, 10, 9, 0);
        assertEquals(List.of("paste"), ran);
        assertTrue(manager.popups().isEmpty());

        click(label, 5, 5, 1);
        // Ctrl+C runs Copy through the open menu and closes it.
        manager.keyPressed(GLFW.GLFW_KEY_C, 0, GLFW.GLFW_MOD_CONTROL);
        assertTrue(manager.popups().isEmpty());
        // This menu is never opened, yet it still runs Copy from its hotkey and reports true, and
        // no popup appears.
        DLContextMenu closed = new DLContextMenu(label);
        closed.items.addAll(items);
        assertTrue(closed.triggerHotkey(GLFW.GLFW_KEY_C, GLFW.GLFW_MOD_CONTROL));
        assertEquals(List.of("paste", "copy", "copy"), ran);
        assertTrue(manager.popups().isEmpty());
    }

    @Test
    void contextMenuScrollsOnlyOnVerticalWheelMoves() {
        GuiComponent host = add(new GuiComponent(0, 0, 10, 10) { });
        DLContextMenu menu = DLContextMenu.openMenu(host, 0, 0,
                m -> m.items.addAll(Collections.nCopies(30, new ContextMenuItem(TextUtils.text("Item"), (n, x, y, b) -> { }))));
        frame();
        // A horizontal wheel move leaves the offset alone; one notch down moves it by one row.
        manager.mouseScrolled(menu.dX() + 10, menu.dY() + 50, 1, 0);
        assertEquals(0, menu.getIndexOffset());
        manager.mouseScrolled(menu.dX() + 10, menu.dY() + 50, 0, -1);
        assertEquals(1, menu.getIndexOffset());
    }
}
