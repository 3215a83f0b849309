package de.lormerio.mcdragonlib.client.gui.v2.input;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.dnd.DragSession;
import de.lormerio.mcdragonlib.client.gui.v2.dnd.DragSource;
import de.lormerio.mcdragonlib.client.gui.v2.dnd.DropTarget;
import de.lormerio.mcdragonlib.client.gui.v2.event.GuiEvent;
import de.lormerio.mcdragonlib.client.gui.v2.event.GuiEvents;
import de.lormerio.mcdragonlib.client.gui.widgets.util.CursorType;
import de.lormerio.mcdragonlib.events.IEvent;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes raw input to components. It owns the interaction state (hover, focus,
 * press, drag) and turns raw input into the component event vocabulary.
 *
 * <p>Disabled components are skipped when events are delivered.
 */
public final class InputRouter {
    /** Manhattan pixel distance from the press point that upgrades a press to a real drag. */
    public static final double DRAG_THRESHOLD = 4.0;

    /** Max interval between clicks that are counted as a multi-click. */
    public static final long MULTI_CLICK_INTERVAL_MS = 400;

    /**
     * Innermost-first. This list is always replaced as a whole, never edited in place, so a list
     * handed out by hoverStack() is not changed by later updates.
     */
    private List<GuiComponent> hoverStack = List.of();

    private GuiComponent focused;
    private GuiComponent pressed;
    /**
     * Holds only the enabled hops that the press reached before MouseDownEvent was consumed.
     * pressed is always its head, or null when it is empty.
     */
    private List<GuiComponent> pressedStack = List.of();
    private double pressScreenX, pressScreenY;
    private double lastScreenX, lastScreenY;
    private boolean dragging;
    /**
     * Sticky for the whole gesture: once the threshold is crossed it stays true until release.
     */
    private boolean dragThresholdExceeded;
    /**
     * Set by any consumed drag-phase event. On release it suppresses MouseReleaseEvent and the
     * click.
     */
    private boolean dragConsumed;
    private DragSession dragSession;

    private int clickCount;
    private long lastClickMs;
    private GuiComponent lastClickTarget;

    public GuiComponent focusedComponent() {
        return focused;
    }

    public DragSession dragSession() {
        return dragSession;
    }

    public boolean isDragging() {
        return dragging;
    }

    public GuiComponent pressedComponent() {
        return pressed;
    }

    /** Hovered components, innermost first. */
    public List<GuiComponent> hoverStack() {
        return hoverStack;
    }

    public double mouseX() {
        return lastScreenX;
    }

    public double mouseY() {
        return lastScreenY;
    }

    public void focus(GuiComponent component) {
        // Re-focusing the current component fires no focus edges and does not scroll.
        if (focused == component) return;
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = component;
        if (focused != null) {
            focused.setFocused(true);
            focused.getParent().ifPresent(parent -> parent.scrollIntoView(focused));
        }
    }

    /**
     * Drops the tracked hover, press, drag and click state as if the pointer
     * had left every component.
     */
    public void clearState() {
        // The field is cleared before the leave events fire, so handlers that query hoverStack()
        // already see it empty.
        List<GuiComponent> left = hoverStack;
        hoverStack = List.of();
        for (GuiComponent component : left) {
            component.setHovered(false);
            component.invokeEvent(component, new GuiEvents.MouseLeaveEvent(component, lastScreenX, lastScreenY));
        }
        releasePressed();
        dragging = false;
        if (dragSession != null) {
            dragSession.cancel();
            dragSession = null;
        }
        lastClickTarget = null;
        clickCount = 0;
        // Restore the default cursor.
        Cursors.set(null);
    }

    /**
     * Scoped counterpart of {@link #clearState()}: drops interaction state whose
     * tracked components sit inside the given subtree — focus, hover, pressed,
     * click tracking and any drag — so a detached or hidden subtree cannot keep
     * referencing a dead {@link #focused} component.
     */
    public void releaseInside(GuiComponent subtree) {
        if (focused != null && focused.isDescendantOf(subtree)) {
            focus(null);
        }
        if (pressed != null && pressed.isDescendantOf(subtree)) {
            // Release every hop of the press chain, not just the innermost component.
            releasePressed();
            dragging = false;
        }
        if (dragSession != null && dragSession.sourceComponent().isDescendantOf(subtree)) {
            dragSession.cancel();
            dragSession = null;
        }
        if (lastClickTarget != null && lastClickTarget.isDescendantOf(subtree)) {
            lastClickTarget = null;
            clickCount = 0;
        }
        // Unlike clearState, this only drops the hovered flag and fires no MouseLeaveEvent.
        if (!hoverStack.isEmpty()) {
            List<GuiComponent> remaining = new ArrayList<>(hoverStack.size());
            for (int i = 0; i < hoverStack.size(); i++) {
                GuiComponent component = hoverStack.get(i);
                if (component.isDescendantOf(subtree)) {
                    component.setHovered(false);
                } else {
                    remaining.add(component);
                }
            }
            hoverStack = List.copyOf(remaining);
        }
    }

    /**
     * Clears the full press chain, releasing every pressed component.
     */
    private void releasePressed() {
        for (int i = 0; i < pressedStack.size(); i++) {
            pressedStack.get(i).setPressed(false, lastScreenX, lastScreenY, -1);
        }
        pressed = null;
        pressedStack = List.of();
    }

    // ---- input ----

    public void mouseMoved(GuiComponent root, double screenX, double screenY) {
        lastScreenX = screenX;
        lastScreenY = screenY;
        if (dragging) return; // drag hovers are evaluated on release
        updateHover(root, screenX, screenY);
    }

    /** Recomputes the hovered stack: enter/leave edges plus a MoveEvent for the innermost hit. */
    private void updateHover(GuiComponent root, double screenX, double screenY) {
        List<GuiComponent> next = HitTester.hitStack(root, screenX, screenY, InputKind.POINTER);
        // The filter keeps the innermost-first order of the hit stack.
        if (pressed != null) {
            // While pressed, only components of the press chain stay hovered.
            List<GuiComponent> captured = new ArrayList<>(next.size());
            for (int i = 0; i < next.size(); i++) {
                if (pressedStack.contains(next.get(i))) {
                    captured.add(next.get(i));
                }
            }
            next = captured;
        }
        // leave phase, then enter phase
        for (int i = 0; i < hoverStack.size(); i++) {
            GuiComponent component = hoverStack.get(i);
            if (!next.contains(component)) {
                component.setHovered(false);
                component.invokeEvent(component, new GuiEvents.MouseLeaveEvent(component, screenX, screenY));
            }
        }
        for (int i = 0; i < next.size(); i++) {
            GuiComponent component = next.get(i);
            if (!hoverStack.contains(component)) {
                component.setHovered(true);
                component.invokeEvent(component, new GuiEvents.MouseEnterEvent(component, screenX, screenY));
            }
        }
        hoverStack = next;
        // MoveEvent goes to the whole hovered stack. With an empty stack the head is null and
        // nothing is delivered.
        deliver(next, new GuiEvents.MouseMoveEvent(head(next), screenX, screenY));
        updateCursor();
    }

    /**
     * Applies the hovered components' current cursor to the window cursor,
     * walking the hover stack innermost-first. First non-null wins; null
     * restores the default arrow.
     */
    public void updateCursor() {
        updateCursor(hoverStack);
    }

    private static void updateCursor(List<GuiComponent> stack) {
        for (int i = 0; i < stack.size(); i++) {
            CursorType type = stack.get(i).getCurrentCursor();
            if (type != null) {
                Cursors.set(type);
                return;
            }
        }
        Cursors.set(null);
    }

    /** @return true if the press landed on a GUI component. */
    public boolean mousePressed(GuiComponent root, double screenX, double screenY, int button) {
        lastScreenX = screenX;
        lastScreenY = screenY;
        pressScreenX = screenX;
        pressScreenY = screenY;
        // A new gesture starts below the threshold and unconsumed, even after an aborted one.
        dragThresholdExceeded = false;
        dragConsumed = false;
        List<GuiComponent> stack = HitTester.hitStack(root, screenX, screenY, InputKind.CLICK);
        // A press releases any stale press chain; one on empty space also clears focus and reports
        // the press as unhandled.
        releasePressed();
        if (stack.isEmpty()) {
            focus(null);
            return false;
        }
        // Focus moves before MouseDownEvent fires, so handlers already see the new focus.
        focus(firstFocusable(stack));
        // A single event instance is shared by the whole chain, so a consumption by an inner hop
        // is visible to the loop.
        GuiEvents.MouseDownEvent down = new GuiEvents.MouseDownEvent(stack.get(0), screenX, screenY, button);
        List<GuiComponent> reached = new ArrayList<>(stack.size());
        for (int i = 0; i < stack.size(); i++) {
            GuiComponent component = stack.get(i);
            if (!component.isEnabled()) {
                // Disabled hops are transparent to the press chain: no press
                // edge, not a release-inside hop.
                continue;
            }
            // Walk innermost-first, pushing the press edge and firing
            // MouseDownEvent through the same chain: consumption stops
            // bubbling to the ancestors.
            component.setPressed(true, screenX, screenY, button);
            reached.add(component);
            component.invokeEvent(component, down);
            if (down.isConsumed()) {
                break;
            }
        }
        pressedStack = List.copyOf(reached);
        // If every hit component is disabled, nothing is pressed and the press is reported
        // unhandled.
        pressed = pressedStack.isEmpty() ? null : pressedStack.get(0);
        return pressed != null;
    }

    /** @return true if a press was being tracked (the gesture now belongs to the loop). */
    public boolean mouseDragged(GuiComponent root, double screenX, double screenY, int button, double deltaX, double deltaY) {
        lastScreenX = screenX;
        lastScreenY = screenY;
        if (pressed == null) {
            return false;
        }

        boolean wasThresholdExceeded = dragThresholdExceeded;
        // Manhattan distance, e.g. 3 px right plus 1 px down is 4, which crosses the 4.0
        // threshold.
        dragThresholdExceeded |= Math.abs(screenX - pressScreenX) + Math.abs(screenY - pressScreenY) >= DRAG_THRESHOLD;
        // startDrag runs on the first drag tick and once more on the tick that first crosses the
        // threshold, never otherwise; a session started on the first tick is kept.
        if (!dragging || wasThresholdExceeded != dragThresholdExceeded) {
            boolean firstTick = !dragging;
            dragging = true;
            startDrag(screenX, screenY, button, firstTick);
        }

        if (dragSession != null) {
            updateDropTarget(root, screenX, screenY);
        } else {
            GuiEvents.DragEvent event = new GuiEvents.DragEvent(pressed, screenX, screenY, button,
                    pressScreenX, pressScreenY, deltaX, deltaY, dragThresholdExceeded);
            // Any consumption during the gesture sticks until release.
            dragConsumed |= !deliver(pressedStack, event);
        }
        // Refresh the cursor shape while dragging, from the press chain: the pointer may have left it.
        updateCursor(pressedStack);
        return true;
    }

    private void startDrag(double screenX, double screenY, int button, boolean firstTick) {
        if (dragSession != null) return;
        // Walk the press chain innermost-first: the first enabled hop that
        // listens for drag events receives the DragEvents instead; otherwise
        // the first DragSource with a payload starts a drag-and-drop session.
        for (int i = 0; i < pressedStack.size(); i++) {
            GuiComponent component = pressedStack.get(i);
            if (!component.isEnabled()) {
                continue;
            }
            // A hop with drag listeners ends the search, so no DragSource further out can start a
            // session.
            if (component.hasEventListeners(GuiEvents.DragBeginEvent.class)
                    || component.hasEventListeners(GuiEvents.DragEvent.class)) {
                break; // absorbing receiver: DragEvents handle it
            }
            if (component instanceof DragSource source) {
                Object payload = source.createDragPayload(pressScreenX, pressScreenY);
                // A null payload declines the drag, and the search continues outward.
                if (payload != null) {
                    dragSession = new DragSession(source, component, payload, button, screenX, screenY);
                    source.onDragStarted(payload);
                    component.invokeEvent(component, new GuiEvents.DragStartEvent(payload));
                    return;
                }
            }
        }
        dragSession = null;
        // DragBeginEvent fires only on the first tick. DragThresholdBeginEvent fires once, on
        // whichever call sees the threshold exceeded; both fire together if the first tick already
        // crossed it.
        if (firstTick) {
            dragConsumed |= !deliver(pressedStack, new GuiEvents.DragBeginEvent(pressed, pressScreenX, pressScreenY, button));
        }
        if (dragThresholdExceeded) {
            dragConsumed |= !deliver(pressedStack,
                    new GuiEvents.DragThresholdBeginEvent(pressed, pressScreenX, pressScreenY, button));
        }
    }

    private void updateDropTarget(GuiComponent root, double screenX, double screenY) {
        GuiComponent component = null;
        DropTarget target = null;
        List<GuiComponent> stack = HitTester.hitStack(root, screenX, screenY, InputKind.DROP);
        for (int i = 0; i < stack.size(); i++) {
            GuiComponent candidate = stack.get(i);
            // The innermost enabled DropTarget wins. If there is none, the session is updated with
            // null.
            if (candidate instanceof DropTarget dropTarget && candidate.isEnabled()) {
                component = candidate;
                target = dropTarget;
                break;
            }
        }
        dragSession.update(component, target, screenX, screenY);
    }

    /** @return true if the release belonged to the gesture (always, while a press is tracked). */
    public boolean mouseReleased(GuiComponent root, double screenX, double screenY, int button) {
        lastScreenX = screenX;
        lastScreenY = screenY;
        if (pressed == null) {
            return false;
        }

        if (dragging) {
            if (dragSession != null) {
                // The drop target is recomputed at the release point before finishing, because the
                // last drag tick may have been elsewhere.
                updateDropTarget(root, screenX, screenY);
                dragSession.finish();
            } else {
                dragConsumed |= !deliver(pressedStack,
                        new GuiEvents.DragEndEvent(pressed, screenX, screenY, button, pressScreenX, pressScreenY, dragThresholdExceeded));
            }
        }
        // A consumed drag, such as a move handle claiming it, suppresses both the release event
        // and the click.
        if (dragSession == null && !dragConsumed) {
            deliver(pressedStack, new GuiEvents.MouseReleaseEvent(pressed, screenX, screenY, button));
            // A click needs the release to land inside the pressed component.
            if (pressed.containsScreenPoint(screenX, screenY)) {
                emitClick(screenX, screenY, button);
            }
        }
        dragSession = null;
        // The press chain must be cleared before updateHover, or the hover would still be filtered
        // to the press chain.
        releasePressed();
        dragging = false;
        dragThresholdExceeded = false;
        dragConsumed = false;

        // drag hovers are evaluated on release
        updateHover(root, screenX, screenY);
        return true;
    }

    private void emitClick(double screenX, double screenY, int button) {
        long now = System.currentTimeMillis();
        // Only a repeat on the same component within 400 ms inclusive counts. E.g. clicks at 0,
        // 300 and 650 ms count 1, 2, 3, while clicks at 0 and 401 ms count 1, 1.
        if (lastClickTarget == pressed && now - lastClickMs <= MULTI_CLICK_INTERVAL_MS) {
            clickCount++;
        } else {
            clickCount = 1;
        }
        lastClickMs = now;
        lastClickTarget = pressed;

        // The click chain walks the press chain; flat, innermost-first
        // consumption means the innermost responder stops the rest.
        List<GuiComponent> stack = pressedStack;
        // Each stage stops the sequence when consumed. Buttons other than 0 and 1 go straight to
        // the multi-click check.
        if (!deliver(stack, new GuiEvents.MouseClickEvent(pressed, screenX, screenY, button, clickCount))) return;
        if (button == 0 && !deliver(stack, new GuiEvents.ClickEvent(pressed, screenX, screenY))) return;
        if (button == 1 && !deliver(stack, new GuiEvents.RightClickEvent(pressed, screenX, screenY))) return;
        if (clickCount > 1) {
            deliver(stack, new GuiEvents.MultiClickEvent(pressed, screenX, screenY, button, clickCount));
        }
    }

    /** @return true if a component consumed the event. */
    public boolean mouseScrolled(GuiComponent root, double screenX, double screenY, double deltaX, double deltaY) {
        lastScreenX = screenX;
        lastScreenY = screenY;
        // Scrolling ignores the press chain and goes to whatever is under the pointer.
        List<GuiComponent> stack = HitTester.hitStack(root, screenX, screenY, InputKind.SCROLL);
        if (stack.isEmpty()) {
            return false;
        }
        return !deliver(stack, new GuiEvents.ScrollEvent(head(stack), screenX, screenY, deltaX, deltaY));
    }

    /** @return true if a component consumed the file drop. */
    public boolean filesDropped(GuiComponent root, List<Path> paths) {
        // File drops carry no coordinates, so the last known pointer position is used.
        List<GuiComponent> stack = HitTester.hitStack(root, lastScreenX, lastScreenY, InputKind.FILES);
        if (stack.isEmpty()) {
            return false;
        }
        return !deliver(stack, new GuiEvents.FilesDroppedEvent(head(stack), paths, lastScreenX, lastScreenY));
    }

    /** @return true if a component consumed the event (bubbles from focus / fallback toward root). */
    public boolean keyPressed(GuiComponent root, GuiComponent fallback, int keyCode, int scanCode, int modifiers) {
        return bubble(root, fallback, new GuiEvents.KeyPressEvent(keyCode, scanCode, modifiers));
    }

    /** @return true if a component consumed the event (bubbles from focus / fallback toward root). */
    public boolean keyReleased(GuiComponent root, GuiComponent fallback, int keyCode, int scanCode, int modifiers) {
        return bubble(root, fallback, new GuiEvents.KeyReleaseEvent(keyCode, scanCode, modifiers));
    }

    /** @return true if a component consumed the event (bubbles from focus / fallback toward root). */
    public boolean charTyped(GuiComponent root, GuiComponent fallback, char codePoint, int modifiers) {
        return bubble(root, fallback, new GuiEvents.CharTypeEvent(codePoint, modifiers));
    }

    private boolean bubble(GuiComponent root, GuiComponent fallback, GuiEvent event) {
        GuiComponent start = focused;
        // Falls back when nothing is focused, the focus lies outside root, or it is disabled. A
        // null fallback returns false.
        if (start == null || (root != null && !start.isDescendantOf(root)) || !start.isEnabled()) {
            start = fallback;
        }
        GuiComponent current = start;
        while (current != null) {
            // Disabled components are skipped, but climbing continues through them.
            if (current.isEnabled()) {
                current.invokeEvent(current, event);
                if (event.isConsumed()) {
                    return true;
                }
            }
            // With a null root, or a start outside root, this climbs to the top of the tree.
            if (current == root) {
                break; // don't climb above the dispatch root
            }
            current = current.getParent().orElse(null);
        }
        return false;
    }

    // ---- focus traversal ----

    /** Moves focus to the next/previous focusable component in document order, wrapping at the ends. */
    public boolean focusNext(GuiComponent root, boolean backwards) {
        List<GuiComponent> candidates = new ArrayList<>();
        collectFocusable(root, candidates);
        if (candidates.isEmpty()) {
            focus(null);
            return false;
        }
        // -1 when nothing is focused or the focused component is not a candidate. Both start at
        // the matching end.
        int index = candidates.indexOf(focused);
        int size = candidates.size();
        int next;
        if (index < 0) {
            next = backwards ? size - 1 : 0;
        } else {
            // The double modulo handles the negative step: index 0 backwards with size 5 gives (-1
            // % 5 + 5) % 5 = 4.
            next = ((index + (backwards ? -1 : 1)) % size + size) % size;
        }
        focus(candidates.get(next));
        return true;
    }

    private static void collectFocusable(GuiComponent component, List<GuiComponent> out) {
        // An invisible or disabled component prunes its whole subtree. Pre-order traversal gives
        // document order.
        if (component == null || !component.visible.get() || !component.enabled.get()) {
            return;
        }
        if (component.focusable.get()) {
            out.add(component);
        }
        List<GuiComponent> children = component.getComponents();
        for (int i = 0; i < children.size(); i++) {
            collectFocusable(children.get(i), out);
        }
    }

    // ---- helpers ----

    private static GuiComponent head(List<GuiComponent> stack) {
        return stack.isEmpty() ? null : stack.get(0);
    }

    /**
     * Picks the innermost enabled focusable hit, not the outermost.
     */
    private static GuiComponent firstFocusable(List<GuiComponent> stack) {
        for (int i = 0; i < stack.size(); i++) {
            GuiComponent component = stack.get(i);
            if (component.focusable.get() && component.isEnabled()) {
                return component;
            }
        }
        return null;
    }

    /** Delivers innermost-first and stops on the first consumed event. @return false if consumed. */
    private static boolean deliver(List<GuiComponent> stack, IEvent event) {
        // Events that are not GuiEvents cannot be consumed, so they reach every enabled hop.
        GuiEvent cancellable = event instanceof GuiEvent g ? g : null;
        for (int i = 0; i < stack.size(); i++) {
            GuiComponent component = stack.get(i);
            if (!component.isEnabled()) {
                // A disabled hop is transparent to the event chain.
                continue;
            }
            component.invokeEvent(component, event);
            if (cancellable != null && cancellable.isConsumed()) {
                return false;
            }
        }
        return true;
    }
}
