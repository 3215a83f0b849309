/*
 * Defines the event objects that the v2 GUI fires. They cover render passes, pointer and button
 * input, keys and typed characters, focus, visibility and enabled toggles, drag, resize and move
 * gestures, drag-and-drop payloads, dropped files, changes to children and parent, and changes to
 * bounds, scroll and layout, plus tick and close signals. Each class only keeps its constructor
 * arguments in final fields and exposes them through accessors, and a few add derived checks.
 * Pointer-style events build on PointerEvent and TargetedEvent, so they carry a target component
 * and screen coordinates. The rest extend GuiEvent directly and carry no target.
 */
package de.lormerio.mcdragonlib.client.gui.v2.event;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.dnd.DragSource;
import de.lormerio.mcdragonlib.client.gui.v2.dnd.DropPosition;
import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;
import de.lormerio.mcdragonlib.client.gui.v2.window.DLWindowManager;
import de.lormerio.mcdragonlib.events.IEvent;
import de.lormerio.mcdragonlib.util.math.Size;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.lwjgl.glfw.GLFW;

/**
 * Serves only as a namespace. Member classes of an interface are implicitly public and static, so
 * each event is created with new GuiEvents.X(...) and needs no enclosing instance.
 */
public interface GuiEvents {
    /**
     * Shared base for the three render passes. It holds the graphics context and the raw mouse
     * position. It extends GuiEvent rather than PointerEvent, so it has no target and no
     * localX/contentX helpers, and callers must convert the mouse position themselves.
     */
    abstract class RenderEventBase extends GuiEvent {
        private final DLGuiGraphics graphics;
        private final double mouseX;
        private final double mouseY;

        protected RenderEventBase(DLGuiGraphics graphics, double mouseX, double mouseY) {
            this.graphics = graphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public DLGuiGraphics graphics() {
            return graphics;
        }

        public double mouseX() {
            return mouseX;
        }

        public double mouseY() {
            return mouseY;
        }
    }

    /**
     * The pre and post passes carry IEvent.NotCancellable. The main RenderEvent between them is
     * the only render pass without that annotation.
     */
    @IEvent.NotCancellable
    class RenderPreEvent extends RenderEventBase {
        public RenderPreEvent(DLGuiGraphics graphics, double mouseX, double mouseY) {
            super(graphics, mouseX, mouseY);
        }
    }

    class RenderEvent extends RenderEventBase {
        public RenderEvent(DLGuiGraphics graphics, double mouseX, double mouseY) {
            super(graphics, mouseX, mouseY);
        }
    }

    @IEvent.NotCancellable
    class RenderPostEvent extends RenderEventBase {
        public RenderPostEvent(DLGuiGraphics graphics, double mouseX, double mouseY) {
            super(graphics, mouseX, mouseY);
        }
    }

    /**
     * Enter, leave and move add no fields. Only the class tells them apart.
     */
    class MouseEnterEvent extends PointerEvent {
        public MouseEnterEvent(GuiComponent target, double screenX, double screenY) {
            super(target, screenX, screenY);
        }
    }

    class MouseLeaveEvent extends PointerEvent {
        public MouseLeaveEvent(GuiComponent target, double screenX, double screenY) {
            super(target, screenX, screenY);
        }
    }

    class MouseMoveEvent extends PointerEvent {
        public MouseMoveEvent(GuiComponent target, double screenX, double screenY) {
            super(target, screenX, screenY);
        }
    }

    /**
     * Stores the raw mouse button number passed in. No range check is made.
     */
    abstract class ButtonEvent extends PointerEvent {
        private final int button;

        protected ButtonEvent(GuiComponent target, double screenX, double screenY, int button) {
            super(target, screenX, screenY);
            this.button = button;
        }

        public int button() {
            return button;
        }

        /**
         * The numbering follows GLFW: 0 is left, 1 is right and 2 is middle. So rightClick tests 1
         * and middleClick tests 2. Any other number, such as an extra mouse button 3, makes all
         * three helpers return false.
         */
        public boolean leftClick() {
            return button == 0;
        }

        public boolean middleClick() {
            return button == 2;
        }

        public boolean rightClick() {
            return button == 1;
        }
    }

    class MouseDownEvent extends ButtonEvent {
        public MouseDownEvent(GuiComponent target, double screenX, double screenY, int button) {
            super(target, screenX, screenY, button);
        }
    }

    class MouseReleaseEvent extends ButtonEvent {
        public MouseReleaseEvent(GuiComponent target, double screenX, double screenY, int button) {
            super(target, screenX, screenY, button);
        }
    }

    /**
     * ticks is stored exactly as given, with no range check.
     */
    class MouseHoldDownEvent extends ButtonEvent {
        private final int ticks;

        public MouseHoldDownEvent(GuiComponent target, double screenX, double screenY, int button, int ticks) {
            super(target, screenX, screenY, button);
            this.ticks = ticks;
        }

        public int ticks() {
            return ticks;
        }
    }

    class MouseClickEvent extends ButtonEvent {
        private final int clickCount;

        public MouseClickEvent(GuiComponent target, double screenX, double screenY, int button, int clickCount) {
            super(target, screenX, screenY, button);
            this.clickCount = clickCount;
        }

        public int clickCount() {
            return clickCount;
        }

        /**
         * True only when clickCount is exactly 2. A triple click with clickCount 3 returns false,
         * so use clickCount() >= 2 to match every click from the second one on.
         */
        public boolean isDoubleClick() {
            return clickCount == 2;
        }
    }

    /**
     * ClickEvent and RightClickEvent carry no button number. Which button was used is known only
     * from the class.
     */
    class ClickEvent extends PointerEvent {
        public ClickEvent(GuiComponent target, double screenX, double screenY) {
            super(target, screenX, screenY);
        }
    }

    class RightClickEvent extends PointerEvent {
        public RightClickEvent(GuiComponent target, double screenX, double screenY) {
            super(target, screenX, screenY);
        }
    }

    /**
     * Holds the same data as MouseClickEvent but has no isDoubleClick helper.
     */
    class MultiClickEvent extends ButtonEvent {
        private final int clickCount;

        public MultiClickEvent(GuiComponent target, double screenX, double screenY, int button, int clickCount) {
            super(target, screenX, screenY, button);
            this.clickCount = clickCount;
        }

        public int clickCount() {
            return clickCount;
        }
    }

    /**
     * Both deltas are stored as passed in. Their sign and units are set by whoever creates the
     * event.
     */
    class ScrollEvent extends PointerEvent {
        private final double deltaX;
        private final double deltaY;

        public ScrollEvent(GuiComponent target, double screenX, double screenY, double deltaX, double deltaY) {
            super(target, screenX, screenY);
            this.deltaX = deltaX;
            this.deltaY = deltaY;
        }

        public double deltaX() {
            return deltaX;
        }

        public double deltaY() {
            return deltaY;
        }
    }

    /**
     * Holds the raw GLFW key code, scan code and modifier bit mask, unchanged.
     */
    abstract class KeyEventBase extends GuiEvent {
        private final int keyCode;
        private final int scanCode;
        private final int modifiers;

        protected KeyEventBase(int keyCode, int scanCode, int modifiers) {
            this.keyCode = keyCode;
            this.scanCode = scanCode;
            this.modifiers = modifiers;
        }

        public int keyCode() {
            return keyCode;
        }

        public int scanCode() {
            return scanCode;
        }

        public int modifiers() {
            return modifiers;
        }

        /**
         * Each helper tests one GLFW modifier bit. For example, modifiers 3 is SHIFT (1) OR
         * CONTROL (2), which makes hasShift and hasControl true and hasAlt false. Other bits, such
         * as super or caps lock, have no helper here but stay available through modifiers().
         */
        public boolean hasShift() {
            return (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
        }

        public boolean hasControl() {
            return (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
        }

        public boolean hasAlt() {
            return (modifiers & GLFW.GLFW_MOD_ALT) != 0;
        }
    }

    class KeyPressEvent extends KeyEventBase {
        public KeyPressEvent(int keyCode, int scanCode, int modifiers) {
            super(keyCode, scanCode, modifiers);
        }
    }

    class KeyReleaseEvent extends KeyEventBase {
        public KeyReleaseEvent(int keyCode, int scanCode, int modifiers) {
            super(keyCode, scanCode, modifiers);
        }
    }

    /**
     * A Java char holds one UTF-16 unit, so a character outside the Basic Multilingual Plane
     * cannot fit in a single event. Unlike KeyEventBase there are no shift, control or alt
     * helpers, so test the modifiers mask directly.
     */
    class CharTypeEvent extends GuiEvent {
        private final char codePoint;
        private final int modifiers;

        public CharTypeEvent(char codePoint, int modifiers) {
            this.codePoint = codePoint;
            this.modifiers = modifiers;
        }

        public char codePoint() {
            return codePoint;
        }

        public int modifiers() {
            return modifiers;
        }
    }

    /**
     * Carries only the new focus state, not the previous one.
     */
    class FocusChangedEvent extends GuiEvent {
        private final boolean focused;

        public FocusChangedEvent(boolean focused) {
            this.focused = focused;
        }

        public boolean focused() {
            return focused;
        }
    }

    /**
     * Carries only the new visibility state.
     */
    class VisibilityChangedEvent extends GuiEvent {
        private final boolean visible;

        public VisibilityChangedEvent(boolean visible) {
            this.visible = visible;
        }

        public boolean visible() {
            return visible;
        }
    }

    /**
     * Carries only the new enabled state.
     */
    class EnabledChangedEvent extends GuiEvent {
        private final boolean enabled;

        public EnabledChangedEvent(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean enabled() {
            return enabled;
        }
    }

    class DragBeginEvent extends ButtonEvent {
        public DragBeginEvent(GuiComponent target, double screenX, double screenY, int button) {
            super(target, screenX, screenY, button);
        }
    }

    /**
     * Holds the same data as DragBeginEvent. Only the subclass type sets it apart.
     */
    class DragThresholdBeginEvent extends DragBeginEvent {
        public DragThresholdBeginEvent(GuiComponent target, double screenX, double screenY, int button) {
            super(target, screenX, screenY, button);
        }
    }

    /**
     * Carries the point where the drag started (origin), two further stored values dragX and
     * dragY, and whether the threshold flag was set. All of them are taken as given.
     */
    class DragEvent extends ButtonEvent {
        private final double originX;
        private final double originY;
        private final double dragX;
        private final double dragY;
        private final boolean thresholdExceeded;

        public DragEvent(GuiComponent target, double screenX, double screenY, int button,
                        double originX, double originY, double dragX, double dragY, boolean thresholdExceeded) {
            super(target, screenX, screenY, button);
            this.originX = originX;
            this.originY = originY;
            this.dragX = dragX;
            this.dragY = dragY;
            this.thresholdExceeded = thresholdExceeded;
        }

        public double originX() {
            return originX;
        }

        public double originY() {
            return originY;
        }

        public double dragX() {
            return dragX;
        }

        public double dragY() {
            return dragY;
        }

        /**
         * Recomputed on every call from the current pointer position and the origin. dragX and
         * dragY take no part in it. For example, originX 10 and screenX 35 give 25.
         */
        public double totalDeltaX() {
            return screenX() - originX;
        }

        public double totalDeltaY() {
            return screenY() - originY;
        }

        public boolean thresholdExceeded() {
            return thresholdExceeded;
        }
    }

    /**
     * Keeps the origin and the threshold flag but not dragX or dragY. Total movement can still be
     * computed as screenX() - originX().
     */
    class DragEndEvent extends ButtonEvent {
        private final double originX;
        private final double originY;
        private final boolean thresholdExceeded;

        public DragEndEvent(GuiComponent target, double screenX, double screenY, int button,
                            double originX, double originY, boolean thresholdExceeded) {
            super(target, screenX, screenY, button);
            this.originX = originX;
            this.originY = originY;
            this.thresholdExceeded = thresholdExceeded;
        }

        public double originX() {
            return originX;
        }

        public double originY() {
            return originY;
        }

        public boolean thresholdExceeded() {
            return thresholdExceeded;
        }
    }

    /**
     * The fields are named x, y, width and height but are exposed as newX and so on. There are no
     * old values, unlike BoundsChangedEvent, and no target.
     */
    abstract class BoundsEvent extends GuiEvent {
        private final double x;
        private final double y;
        private final double width;
        private final double height;

        protected BoundsEvent(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public double newX() {
            return x;
        }

        public double newY() {
            return y;
        }

        public double newWidth() {
            return width;
        }

        public double newHeight() {
            return height;
        }
    }

    /**
     * The begin events are PointerEvents that carry a target and the pointer position. ResizeEvent
     * and ResizeEndEvent carry only the bounds rectangle.
     */
    class ResizeBeginEvent extends PointerEvent {
        public ResizeBeginEvent(GuiComponent target, double screenX, double screenY) {
            super(target, screenX, screenY);
        }
    }

    class ResizeEvent extends BoundsEvent {
        public ResizeEvent(double x, double y, double width, double height) {
            super(x, y, width, height);
        }
    }

    class ResizeEndEvent extends BoundsEvent {
        public ResizeEndEvent(double x, double y, double width, double height) {
            super(x, y, width, height);
        }
    }

    /**
     * Like ResizeBeginEvent, this carries the target and the pointer position. MoveEvent and
     * MoveEndEvent carry only the new x and y.
     */
    class MoveBeginEvent extends PointerEvent {
        public MoveBeginEvent(GuiComponent target, double screenX, double screenY) {
            super(target, screenX, screenY);
        }
    }

    class MoveEvent extends GuiEvent {
        private final double x;
        private final double y;

        public MoveEvent(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double newX() {
            return x;
        }

        public double newY() {
            return y;
        }
    }

    /**
     * A subtype of MoveEvent with the same x and y values. Only the type marks it as the final
     * move.
     */
    class MoveEndEvent extends MoveEvent {
        public MoveEndEvent(double x, double y) {
            super(x, y);
        }
    }

    /**
     * The payload is an untyped Object, so listeners must cast it. Null is not checked.
     */
    abstract class PayloadEvent extends GuiEvent {
        private final Object payload;

        protected PayloadEvent(Object payload) {
            this.payload = payload;
        }

        public Object payload() {
            return payload;
        }
    }

    class DragStartEvent extends PayloadEvent {
        public DragStartEvent(Object payload) {
            super(payload);
        }
    }

    /**
     * Adds the drop position for the payload being dragged over.
     */
    class DragOverEvent extends PayloadEvent {
        private final DropPosition position;

        public DragOverEvent(Object payload, DropPosition position) {
            super(payload);
            this.position = position;
        }

        public DropPosition position() {
            return position;
        }
    }

    class DragLeaveEvent extends PayloadEvent {
        public DragLeaveEvent(Object payload) {
            super(payload);
        }
    }

    /**
     * Adds the drop position and the drag source.
     */
    class DropEvent extends PayloadEvent {
        private final DropPosition position;
        private final DragSource source;

        public DropEvent(Object payload, DropPosition position, DragSource source) {
            super(payload);
            this.position = position;
            this.source = source;
        }

        public DropPosition position() {
            return position;
        }

        public DragSource source() {
            return source;
        }
    }

    /**
     * The constructor takes the list of paths before the coordinates, unlike the other
     * PointerEvents. The list reference is stored as passed, with no copy made here.
     */
    class FilesDroppedEvent extends PointerEvent {
        private final List<Path> paths;

        public FilesDroppedEvent(GuiComponent target, List<Path> paths, double screenX, double screenY) {
            super(target, screenX, screenY);
            this.paths = paths;
        }

        public List<Path> paths() {
            return paths;
        }
    }

    /**
     * Stores the children list reference as passed, with no copy made here.
     */
    abstract class ChildrenEvent extends GuiEvent {
        private final List<GuiComponent> children;

        protected ChildrenEvent(List<GuiComponent> children) {
            this.children = children;
        }

        public List<GuiComponent> children() {
            return children;
        }
    }

    /**
     * Added, removed and cleared all carry the same kind of list. Only the class tells which
     * change happened.
     */
    @IEvent.NotCancellable
    class ComponentAddedEvent extends ChildrenEvent {
        public ComponentAddedEvent(List<GuiComponent> children) {
            super(children);
        }
    }

    @IEvent.NotCancellable
    class ComponentRemovedEvent extends ChildrenEvent {
        public ComponentRemovedEvent(List<GuiComponent> children) {
            super(children);
        }
    }

    @IEvent.NotCancellable
    class ComponentsClearedEvent extends ChildrenEvent {
        public ComponentsClearedEvent(List<GuiComponent> children) {
            super(children);
        }
    }

    /**
     * Either parent may be an empty Optional. The Optionals themselves are not checked for null.
     */
    @IEvent.NotCancellable
    class ParentChangedEvent extends GuiEvent {
        private final Optional<GuiComponent> oldParent;
        private final Optional<GuiComponent> newParent;

        public ParentChangedEvent(Optional<GuiComponent> oldParent, Optional<GuiComponent> newParent) {
            this.oldParent = oldParent;
            this.newParent = newParent;
        }

        public Optional<GuiComponent> oldParent() {
            return oldParent;
        }

        public Optional<GuiComponent> newParent() {
            return newParent;
        }
    }

    /**
     * Both managers are stored as passed, with no null checks.
     */
    @IEvent.NotCancellable
    class WindowManagerChangedEvent extends GuiEvent {
        private final DLWindowManager oldManager;
        private final DLWindowManager newManager;

        public WindowManagerChangedEvent(DLWindowManager oldManager, DLWindowManager newManager) {
            this.oldManager = oldManager;
            this.newManager = newManager;
        }

        public DLWindowManager oldManager() {
            return oldManager;
        }

        public DLWindowManager newManager() {
            return newManager;
        }
    }

    /**
     * The constructor interleaves old and new values for each property (oldX, newX, oldY, newY,
     * and so on), so watch the order of arguments.
     */
    @IEvent.NotCancellable
    class BoundsChangedEvent extends GuiEvent {
        private final double oldX;
        private final double newX;
        private final double oldY;
        private final double newY;
        private final double oldWidth;
        private final double newWidth;
        private final double oldHeight;
        private final double newHeight;

        public BoundsChangedEvent(double oldX, double newX, double oldY, double newY,
                                double oldWidth, double newWidth, double oldHeight, double newHeight) {
            this.oldX = oldX;
            this.newX = newX;
            this.oldY = oldY;
            this.newY = newY;
            this.oldWidth = oldWidth;
            this.newWidth = newWidth;
            this.oldHeight = oldHeight;
            this.newHeight = newHeight;
        }

        public double oldX() {
            return oldX;
        }

        public double newX() {
            return newX;
        }

        public double oldY() {
            return oldY;
        }

        public double newY() {
            return newY;
        }

        public double oldWidth() {
            return oldWidth;
        }

        public double newWidth() {
            return newWidth;
        }

        public double oldHeight() {
            return oldHeight;
        }

        public double newHeight() {
            return newHeight;
        }

        /**
         * These are exact double comparisons. The smallest floating-point difference counts as a
         * change, and NaN on both sides also counts as changed.
         */
        public boolean xChanged() {
            return oldX != newX;
        }

        public boolean yChanged() {
            return oldY != newY;
        }

        public boolean widthChanged() {
            return oldWidth != newWidth;
        }

        public boolean heightChanged() {
            return oldHeight != newHeight;
        }

        /**
         * For example, x 0→0, y 5→5 and width 100→120 give positionChanged false and sizeChanged
         * true.
         */
        public boolean positionChanged() {
            return xChanged() || yChanged();
        }

        public boolean sizeChanged() {
            return widthChanged() || heightChanged();
        }
    }

    @IEvent.NotCancellable
    class ScrollChangedEvent extends GuiEvent {
        private final double oldScrollX;
        private final double newScrollX;
        private final double oldScrollY;
        private final double newScrollY;

        public ScrollChangedEvent(double oldScrollX, double newScrollX, double oldScrollY, double newScrollY) {
            this.oldScrollX = oldScrollX;
            this.newScrollX = newScrollX;
            this.oldScrollY = oldScrollY;
            this.newScrollY = newScrollY;
        }

        public double oldScrollX() {
            return oldScrollX;
        }

        public double newScrollX() {
            return newScrollX;
        }

        public double oldScrollY() {
            return oldScrollY;
        }

        public double newScrollY() {
            return newScrollY;
        }

        /**
         * Signed difference new minus old. For example, scrolling from 40 to 25 gives -15.
         */
        public double deltaX() {
            return newScrollX - oldScrollX;
        }

        public double deltaY() {
            return newScrollY - oldScrollY;
        }

        /**
         * Exact comparison, so any nonzero difference counts as a change.
         */
        public boolean scrollXChanged() {
            return oldScrollX != newScrollX;
        }

        public boolean scrollYChanged() {
            return oldScrollY != newScrollY;
        }
    }

    @IEvent.NotCancellable
    class LayoutUpdatedEvent extends GuiEvent {
        private final Size contentSize;

        public LayoutUpdatedEvent(Size contentSize) {
            this.contentSize = contentSize;
        }

        public Size contentSize() {
            return contentSize;
        }
    }

    /**
     * Carries no data. The class itself is the signal.
     */
    @IEvent.NotCancellable
    class TickEvent extends GuiEvent {
    }

    /**
     * Carries no data. The class itself is the signal.
     */
    @IEvent.NotCancellable
    class CloseEvent extends GuiEvent {
    }

}
