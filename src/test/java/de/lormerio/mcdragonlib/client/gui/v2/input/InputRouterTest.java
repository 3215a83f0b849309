/*
 * Feeds raw mouse and key calls to a DLWindowManager and checks, through per-component event logs,
 * what the router delivers. The cases cover hover and click order, wheel scrolling, key bubbling
 * and Tab focus, and a drag session from a DragSource to a DropTarget. They also cover hotkeys
 * with exact modifiers, and the drag threshold deciding between a click and a window move or
 * resize. Each case sizes the manager, opens a window at a fixed position, adds Part children and
 * calls performLayout before sending any input.
 */
package de.lormerio.mcdragonlib.client.gui.v2.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.dnd.DragSource;
import de.lormerio.mcdragonlib.client.gui.v2.dnd.DropPosition;
import de.lormerio.mcdragonlib.client.gui.v2.dnd.DropTarget;
import de.lormerio.mcdragonlib.client.gui.v2.event.GuiEvents;
import de.lormerio.mcdragonlib.client.gui.v2.window.DLWindow;
import de.lormerio.mcdragonlib.client.gui.v2.window.DLWindowManager;
import de.lormerio.mcdragonlib.client.gui.widgets.util.CursorType;
import de.lormerio.mcdragonlib.events.IEvent;
import de.lormerio.mcdragonlib.util.math.Size;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Raw input through a window manager: routing, drag and drop, hotkeys, move and resize handles, the drag threshold. */
class InputRouterTest {
    private final List<String> log = new ArrayList<>();
    private final DLWindowManager manager = new DLWindowManager();

    static class Part extends GuiComponent {
        /**
         * A Part adds itself to its parent in the constructor, so it is in the tree as soon as it
         * exists.
         */
        Part(GuiComponent parent, double x, double y, double width, double height) {
            super(x, y, width, height);
            parent.addComponent(this);
        }
    }

    /** A list of 10 px rows; dragging a row carries its item. */
    static class ListPart extends Part implements DragSource {
        final List<String> items = List.of("apple", "pear");
        int started;

        ListPart(GuiComponent parent, double x, double y) {
            super(parent, x, y, 60, 20);
        }

        @Override
        public Object createDragPayload(double screenX, double screenY) {
            // Converts screen y to local y at 10 per row: y 25 on a list at 10 is local 15, row 1,
            // "pear"; rows past the last item give a null payload.
            int row = (int) (getTransform().toLocalY(screenY) / 10);
            return row < items.size() ? items.get(row) : null;
        }

        @Override
        public void onDragStarted(Object payload) {
            // Counts session starts, so one gesture can be shown to start exactly one session.
            started++;
        }
    }

    static class TargetPart extends Part implements DropTarget {
        TargetPart(GuiComponent parent, double x, double y) {
            super(parent, x, y, 60, 40);
        }
    }

    private DLWindow window(double x, double y) {
        DLWindow window = new DLWindow(200, 100);
        // CUSTOM spawn, so the setPosition call below decides where the window opens.
        window.spawnPosition.set(DLWindow.SpawnPosition.CUSTOM);
        window.setPosition(x, y);
        return manager.openWindow(window);
    }

    private <T extends IEvent> void record(GuiComponent component, String name, Class<T> type) {
        component.addEventListener(type, (source, event) -> log.add(name + ":" + type.getSimpleName().replace("Event", "")));
    }

    /**
     * One press, a single drag step carrying the whole delta, then one release.
     */
    private void gesture(double fromX, double fromY, double toX, double toY) {
        manager.mousePressed(fromX, fromY, 0);
        manager.mouseDragged(toX, toY, 0, toX - fromX, toY - fromY);
        manager.mouseReleased(toX, toY, 0);
    }

    @Test
    void hoverPressClickWheelKeysAndTabReachTheComponents() {
        manager.resize(400, 300);
        DLWindow window = window(0, 0);
        Part a = new Part(window, 10, 10, 50, 20);
        Part b = new Part(window, 70, 10, 50, 20);
        Part scroller = new Part(window, 10, 40, 100, 50);
        // The tall inner part accepts every input except SCROLL, so the wheel goes past it to the
        // scroller.
        new Part(scroller, 0, 0, 100, 200).acceptedInput.set(InputKind.allExcept(InputKind.SCROLL));
        WheelScroll.attach(scroller);
        a.focusable.set(true);
        b.focusable.set(true);
        manager.performLayout();
        for (Part part : List.of(a, b)) {
            String name = part == a ? "a" : "b";
            for (Class<? extends IEvent> type : List.of(GuiEvents.MouseEnterEvent.class, GuiEvents.MouseLeaveEvent.class,
                    GuiEvents.MouseDownEvent.class, GuiEvents.MouseReleaseEvent.class, GuiEvents.ClickEvent.class,
                    GuiEvents.MultiClickEvent.class, GuiEvents.KeyPressEvent.class)) {
                record(part, name, type);
            }
        }
        record(window, "window", GuiEvents.KeyPressEvent.class);

        manager.mouseMoved(20, 20);
        manager.mouseMoved(80, 20);
        // Moving from a to b gives a's leave before b's enter.
        assertEquals(List.of("a:MouseEnter", "a:MouseLeave", "b:MouseEnter"), log);

        manager.mouseMoved(20, 20);
        log.clear();
        manager.mousePressed(20, 20, 0);
        // A release 1 px away but still inside a counts as a click.
        manager.mouseReleased(21, 20, 0);
        manager.mousePressed(20, 20, 0);
        manager.mouseReleased(20, 20, 0);
        manager.mousePressed(20, 20, 0);
        // Released at 150, outside a: no click, and a receives its leave.
        manager.mouseReleased(150, 20, 0);
        assertEquals(List.of("a:MouseDown", "a:MouseRelease", "a:Click",
                "a:MouseDown", "a:MouseRelease", "a:Click", "a:MultiClick", "a:MouseDown", "a:MouseRelease", "a:MouseLeave"), log,
                "one click per release inside, the second counts double, none when released outside");

        assertTrue(manager.mouseScrolled(20, 60, 0, -1));
        // One wheel step of −1 scrolls the scroller down by 12.
        assertEquals(12, scroller.scrollY());
        assertFalse(manager.mouseScrolled(20, 20, 0, -1), "nothing under the pointer scrolls");

        log.clear();
        // a holds focus from the clicks above; the unhandled key climbs to the window and the call
        // returns false.
        assertFalse(manager.keyPressed(GLFW.GLFW_KEY_A, 0, 0));
        assertEquals(List.of("a:KeyPress", "window:KeyPress"), log, "keys climb from the focus to its window");
        // Tab moves focus to the next focusable part and reports the key as handled.
        assertTrue(manager.keyPressed(GLFW.GLFW_KEY_TAB, 0, 0));
        assertSame(b, manager.router().focusedComponent());
        manager.keyPressed(GLFW.GLFW_KEY_TAB, 0, 0);
        assertSame(a, manager.router().focusedComponent(), "Tab wraps around");
        // Shift reverses the order, wrapping from a back to b.
        manager.keyPressed(GLFW.GLFW_KEY_TAB, 0, GLFW.GLFW_MOD_SHIFT);
        assertSame(b, manager.router().focusedComponent());
    }

    @Test
    void anItemDraggedFromAListArrivesOnceAtTheDropTarget() {
        manager.resize(400, 300);
        DLWindow window = window(0, 0);
        ListPart list = new ListPart(window, 10, 10);
        TargetPart target = new TargetPart(window, 100, 10);
        manager.performLayout();
        List<Object> dropped = new ArrayList<>();
        List<DropPosition> positions = new ArrayList<>();
        record(target, "target", GuiEvents.DragOverEvent.class);
        record(target, "target", GuiEvents.DragLeaveEvent.class);
        record(list, "list", GuiEvents.MouseReleaseEvent.class);
        record(list, "list", GuiEvents.ClickEvent.class);
        target.addEventListener(GuiEvents.DropEvent.class, (source, event) -> {
            dropped.add(event.payload());
            positions.add(event.position());
            assertSame(list, event.source());
        });

        // Pressed on row 1 of the list, at local y 15.
        manager.mousePressed(20, 25, 0);
        manager.mouseDragged(21, 25, 0, 1, 0);
        manager.mouseDragged(110, 25, 0, 89, 0);
        manager.mouseDragged(150, 80, 0, 40, 55);
        manager.mouseDragged(120, 30, 0, -30, -50);
        manager.mouseReleased(120, 30, 0);

        assertEquals(1, list.started, "one session for the whole gesture");
        assertEquals(List.of("target:DragOver", "target:DragLeave", "target:DragOver", "target:DragOver"), log,
                "no release and no click after the drop");
        assertEquals(List.of("pear"), dropped);
        // The drop position is local to the target: 120 − 100, 30 − 10.
        assertEquals(List.of(new DropPosition(20, 20)), positions);
        // The session ends with the release.
        assertNull(manager.router().dragSession());
    }

    @Test
    void hotkeysMatchTheirExactModifiersFromAnyFocusBelow() {
        manager.resize(400, 300);
        DLWindow window = window(0, 0);
        Part field = new Part(window, 10, 10, 50, 20);
        field.focusable.set(true);
        int[] saves = {0};
        Hotkeys.Binding binding = window.hotkeys().add(Hotkey.ctrl(GLFW.GLFW_KEY_S), "save", () -> saves[0]++);
        // Focus sits on a child of the window that owns the binding.
        manager.focus(field);

        assertTrue(manager.keyPressed(GLFW.GLFW_KEY_S, 0, GLFW.GLFW_MOD_CONTROL));
        assertFalse(manager.keyPressed(GLFW.GLFW_KEY_S, 0, GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_SHIFT), "an extra modifier misses");
        assertFalse(manager.keyPressed(GLFW.GLFW_KEY_S, 0, 0));
        assertTrue(manager.keyPressed(GLFW.GLFW_KEY_S, 0, GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_CAPS_LOCK), "lock keys are ignored");
        // Two matches: Ctrl alone and Ctrl with Caps Lock.
        assertEquals(2, saves[0]);
        binding.enabledWhen(() -> false);
        assertFalse(manager.keyPressed(GLFW.GLFW_KEY_S, 0, GLFW.GLFW_MOD_CONTROL));
        // Looked up from field, below the window that owns the binding, by the binding's name.
        assertEquals(Hotkey.ctrl(GLFW.GLFW_KEY_S), Hotkeys.lookup(field, "save"));
    }

    @Test
    void theDragThresholdDecidesBetweenClickAndMoveAndAnAbortedGestureLeavesNothingBehind() {
        manager.resize(400, 300);
        DLWindow window = window(20, 20);
        window.movable.set(true);
        Part title = new Part(window, 0, 0, 200, 12);
        Part body = new Part(window, 0, 20, 200, 80);
        window.moveWith(title);
        manager.performLayout();
        record(title, "title", GuiEvents.ClickEvent.class);
        record(body, "body", GuiEvents.DragThresholdBeginEvent.class);
        record(body, "body", GuiEvents.ClickEvent.class);

        gesture(50, 25, 52, 26);
        // Window position before any move.
        assertEquals(20, window.dX(), "3 px stay a click");
        // A 30 by 20 drag on the title moves the window from 20,20 to 50,40.
        gesture(50, 25, 80, 45);
        assertEquals(50, window.dX(), "the title bar moves the window by the mouse delta");
        assertEquals(40, window.dY());
        assertEquals(List.of("title:Click"), log, "a move swallows its click");

        // The window now sits at 50,40, so y 45 falls on the title bar.
        manager.mousePressed(80, 45, 0);
        manager.mouseDragged(100, 45, 0, 20, 0);
        // clearState drops the press and the drag mid-gesture, without any release.
        manager.router().clearState();
        manager.mousePressed(80, 45, 0);
        manager.mouseReleased(80, 45, 0);
        // y 100 falls on the body, which spans 60 to 140 on screen.
        gesture(100, 100, 101, 100);
        manager.mousePressed(100, 100, 0);
        // 10 px passes the threshold and fires DragThresholdBegin on the body.
        manager.mouseDragged(110, 100, 0, 10, 0);
        manager.router().clearState();
        gesture(100, 100, 101, 100);
        assertEquals(List.of("title:Click", "title:Click", "body:Click", "body:DragThresholdBegin", "body:Click"), log,
                "an aborted drag neither swallows the next click nor passes its threshold on");
    }

    @Test
    void theResizeHandleFollowsTheEdgesAndStopsAtTheMinimumSize() {
        manager.resize(400, 300);
        DLWindow window = window(20, 20);
        window.resizable.set(true);
        window.minSize.set(Size.of(120, 60));
        manager.performLayout();

        // 2 px inside the bottom-right corner at 220,120 picks the diagonal resize edge.
        manager.mouseMoved(218, 118);
        assertEquals(CursorType.TLBRRESIZE, Cursors.current());
        manager.mousePressed(218, 118, 0);
        manager.mouseMoved(248, 138); // the screen hears of the move before the drag, out of the window's bounds
        manager.mouseDragged(248, 138, 0, 30, 20);
        // Width and height grow by the drag delta: 200 + 30 and 100 + 20.
        assertEquals(List.of(20.0, 20.0, 230.0, 120.0), List.of(window.dX(), window.dY(), window.dWidth(), window.dHeight()));
        assertEquals(CursorType.TLBRRESIZE, Cursors.current(), "the active edge keeps its cursor during the drag");
        // Dragged far past the top-left, the size stops at minSize 120 by 60 while the position
        // stays.
        manager.mouseDragged(0, 0, 0, -248, -138);
        manager.mouseReleased(0, 0, 0);
        assertEquals(List.of(20.0, 20.0, 120.0, 60.0), List.of(window.dX(), window.dY(), window.dWidth(), window.dHeight()));

        // x 21 is 1 px inside the left edge at 20: dragging 10 to the left moves x to 10 and
        // widens the window by 10.
        gesture(21, 50, 11, 50);
        assertEquals(List.of(10.0, 20.0, 130.0, 60.0), List.of(window.dX(), window.dY(), window.dWidth(), window.dHeight()),
                "the left edge moves, the right one stays");
    }
}
