package de.lormerio.mcdragonlib.client.gui.v2.input;

import com.google.common.util.concurrent.AtomicDouble;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.behaviour.AbstractBehaviour;
import de.lormerio.mcdragonlib.client.gui.v2.behaviour.CursorSource;
import de.lormerio.mcdragonlib.client.gui.v2.event.GuiEvents;
import de.lormerio.mcdragonlib.client.gui.widgets.util.CursorType;
import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.properties.BooleanProperty;

/**
 * The stock movement-handle behaviour: press-drag on the handle component
 * moves the target by the drag's total displacement. By default the handle
 * moves itself; pass an explicit target for the usual "title bar moves the
 * window" shape:
 *
 * <pre>
 * MoveHandle.attach(titleBar, window);   // dragging the title bar moves the window
 * </pre>
 *
 * <p>The handle listens at {@value #PRIORITY} by default and consumes the
 * threshold begin, drag and drag end events while a move is in progress.
 */
public final class MoveHandle extends AbstractBehaviour implements CursorSource {
    /** Default registration priority of the drag listeners. */
    public static final int PRIORITY = -1000;

    /** Gates the whole handle; disabling it lets drags through again. */
    public final BooleanProperty enabled = new BooleanProperty(true);

    /** Keeps the target inside its parent's content area; default off (free dragging). */
    public final BooleanProperty constrainToParent = new BooleanProperty(false);

    /**
     * Null means the host component itself is moved.
     */
    private final GuiComponent explicitTarget;
    private final int priority;

    /**
     * Set only on threshold begin, so drags shorter than the threshold never move the target.
     */
    private boolean moving;
    private double startX, startY;

    public MoveHandle() {
        this(null, PRIORITY);
    }

    public MoveHandle(GuiComponent target) {
        this(target, PRIORITY);
    }

    public MoveHandle(GuiComponent target, int priority) {
        this.explicitTarget = target;
        this.priority = priority;
    }

    /** Convenience: install a self-moving handle on the given component. */
    public static MoveHandle attach(GuiComponent target) {
        return target.addBehaviour(new MoveHandle());
    }

    /** Convenience: install a handle that moves {@code target} when the handle is dragged. */
    public static MoveHandle attach(GuiComponent handle, GuiComponent target) {
        return handle.addBehaviour(new MoveHandle(target));
    }

    @Override
    protected void onAttached(GuiComponent host) {
        listen(GuiEvents.DragThresholdBeginEvent.class, this::onDragBegin, priority);
        listen(GuiEvents.DragEvent.class, this::onDrag, priority);
        listen(GuiEvents.DragEndEvent.class, this::onDragEnd, priority);
    }

    @Override
    protected void onDetached(GuiComponent host) {
        // Detaching mid-move only drops the flag; no MoveEndEvent is sent.
        moving = false;
    }

    public GuiComponent handle() {
        return host();
    }

    public GuiComponent target() {
        return explicitTarget != null ? explicitTarget : host();
    }

    /** Whether a move is in progress. */
    public boolean isMoving() {
        return moving;
    }

    /** The move cursor while a move is in progress; null otherwise. */
    @Override
    public CursorType cursor() {
        return moving ? CursorType.ALLRESIZE : null;
    }

    private void onDragBegin(GuiComponent src, GuiEvents.DragThresholdBeginEvent event) {
        GuiComponent target = target();
        if (!enabled.get() || target == null) {
            return;
        }
        moving = true;
        // The start position is captured so each drag tick applies the total displacement rather
        // than accumulating increments.
        startX = target.dX();
        startY = target.dY();
        target.invokeEvent(target, new GuiEvents.MoveBeginEvent(target, event.screenX(), event.screenY()));
        // Consuming here makes InputRouter suppress the release event and the click for this
        // gesture.
        event.consume(); // claim the drag for the handle
    }

    private void onDrag(GuiComponent src, GuiEvents.DragEvent event) {
        GuiComponent target = target();
        if (!enabled.get() || !moving || target == null) {
            return;
        }
        // Consumed before the scale check, so the drag stays claimed even when no move happens.
        event.consume(); // settle the drag at the handle
        double scale = target.getTransform().outerScale();
        if (scale == 0.0) return;
        // Screen pixels are divided by the outer scale, e.g. a 40 px drag at scale 2 moves 20
        // units. A zero scale is skipped above to avoid dividing by zero.
        AtomicDouble x = new AtomicDouble(startX + event.totalDeltaX() / scale);
        AtomicDouble y = new AtomicDouble(startY + event.totalDeltaY() / scale);
        if (constrainToParent.get()) {
            target.getParent().ifPresent(parent -> {
                Rectangle area = parent.contentArea();
                // Clamps to [area.x, area.x + width - target width]. E.g. area x 10, width 100,
                // target width 30 gives [10, 80]. A target wider than the area pins to 10 via the
                // outer max.
                x.set(Math.min(Math.max(x.get(), area.x()),
                        Math.max(area.x(), area.x() + area.width() - target.dWidth())));
                y.set(Math.min(Math.max(y.get(), area.y()),
                        Math.max(area.y(), area.y() + area.height() - target.dHeight())));
            });
        }
        target.setPosition(x.get(), y.get());
        // Reports the position read back after setPosition, not the requested one.
        target.invokeEvent(target, new GuiEvents.MoveEvent(target.dX(), target.dY()));
    }

    private void onDragEnd(GuiComponent src, GuiEvents.DragEndEvent event) {
        // Without an active move the event is left unconsumed, so the normal release and click
        // proceed.
        if (!moving) {
            return;
        }
        moving = false;
        GuiComponent target = target();
        if (target != null) {
            target.invokeEvent(target, new GuiEvents.MoveEndEvent(target.dX(), target.dY()));
        }
        event.consume();
    }
}
