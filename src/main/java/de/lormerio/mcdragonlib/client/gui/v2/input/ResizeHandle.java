package de.lormerio.mcdragonlib.client.gui.v2.input;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.behaviour.AbstractBehaviour;
import de.lormerio.mcdragonlib.client.gui.v2.behaviour.CursorSource;
import de.lormerio.mcdragonlib.client.gui.v2.event.GuiEvents;
import de.lormerio.mcdragonlib.client.gui.widgets.util.CursorType;
import de.lormerio.mcdragonlib.util.math.MathUtils;
import de.lormerio.mcdragonlib.util.properties.BooleanProperty;
import de.lormerio.mcdragonlib.util.properties.NumberProperty;

/**
 * Resizes a {@link GuiComponent} by dragging its borders or corners. It tracks the hovered
 * {@link Edge} on {@code MouseEnter/MouseMove/MouseLeave}, exposes the matching resize cursor
 * through {@link #cursor()}, and performs the resize on {@code DragThresholdBegin/Drag/DragEnd}.
 * Resizing goes through {@code setBounds}, clamped to {@code minSize}/{@code maxSize}, and a
 * {@code ResizeBegin/Resize/ResizeEnd} event is fired on the target.
 * <p>
 * The drag is interpreted in <b>content space</b>: the screen-space drag vector is divided by
 * the target's accumulated outer scale. At identity scale the maths is unchanged.
 * <p>
 * Attach via {@code addBehaviour(new ResizeHandle())} or {@link #attach(GuiComponent)}.
 */
public final class ResizeHandle extends AbstractBehaviour implements CursorSource {
    /** Default listener priority. */
    public static final int PRIORITY = -999;

    /** A resizable edge, or "none". {@link #cursor()} maps each to the matching {@link CursorType}. */
    public enum Edge {
        NONE(null),
        TOP(CursorType.VRESIZE), BOTTOM(CursorType.VRESIZE),
        LEFT(CursorType.HRESIZE), RIGHT(CursorType.HRESIZE),
        TOP_LEFT(CursorType.TLBRRESIZE), TOP_RIGHT(CursorType.TRBLRESIZE),
        BOTTOM_LEFT(CursorType.TRBLRESIZE), BOTTOM_RIGHT(CursorType.TLBRRESIZE);

        private final CursorType cursor;
        Edge(CursorType cursor) { this.cursor = cursor; }
        /** The resize cursor for this edge, or {@code null} for {@link #NONE}. */
        public CursorType cursor() { return cursor; }

        /** Whether this edge moves the left border. */
        public boolean movesLeft() { return this == LEFT || this == TOP_LEFT || this == BOTTOM_LEFT; }
        /** Whether this edge moves the right border. */
        public boolean movesRight() { return this == RIGHT || this == TOP_RIGHT || this == BOTTOM_RIGHT; }
        /** Whether this edge moves the top border. */
        public boolean movesTop() { return this == TOP || this == TOP_LEFT || this == TOP_RIGHT; }
        /** Whether this edge moves the bottom border. */
        public boolean movesBottom() { return this == BOTTOM || this == BOTTOM_LEFT || this == BOTTOM_RIGHT; }
    }

    private final int priority;

    private Edge hovered = Edge.NONE;
    private Edge active = Edge.NONE;
    private double startX, startY, startWidth, startHeight;

    /** Whether resizing is active. */
    public final BooleanProperty enabled = new BooleanProperty(true);

    /** Thickness of the resizable border band around the bounds, in pixels. */
    public final NumberProperty<Double> borderSize = new NumberProperty<>(5.0, 1.0, 64.0);
    /** Length of the corner zones (both directions) that resolve to a corner edge, in pixels. */
    public final NumberProperty<Double> cornerSize = new NumberProperty<>(14.0, 1.0, 128.0);

    public ResizeHandle() {
        this(PRIORITY);
    }

    public ResizeHandle(int priority) {
        this.priority = priority;
    }

    /** Attaches a default resize handle to {@code target} and returns it. */
    public static ResizeHandle attach(GuiComponent target) {
        return target.addBehaviour(new ResizeHandle());
    }

    @Override
    protected void onAttached(GuiComponent host) {
        listen(GuiEvents.MouseEnterEvent.class, (s, e) -> updateHovered(e.localX(host), e.localY(host)), priority);
        listen(GuiEvents.MouseMoveEvent.class, (s, e) -> updateHovered(e.localX(host), e.localY(host)), priority);
        // Only the hover state is cleared; an active drag keeps its edge and cursor until the drag
        // ends.
        listen(GuiEvents.MouseLeaveEvent.class, (s, e) -> hovered = Edge.NONE, priority);
        listen(GuiEvents.DragThresholdBeginEvent.class, this::onDragBegin, priority);
        listen(GuiEvents.DragEvent.class, this::onDrag, priority);
        listen(GuiEvents.DragEndEvent.class, this::onDragEnd, priority);
    }

    @Override
    protected void onDetached(GuiComponent host) {
        // Detaching mid-drag drops the drag silently, and no ResizeEnd event is fired.
        active = Edge.NONE;
        hovered = Edge.NONE;
    }

    /** The component being resized. */
    public GuiComponent target() { return host(); }

    /** The edge currently under the pointer (before a drag), or {@link Edge#NONE}. */
    public Edge hoveredEdge() { return hovered; }

    /** The edge currently being dragged, or {@link Edge#NONE}. */
    public Edge activeEdge() { return active; }

    /** Whether a resize drag is in progress. */
    public boolean isResizing() { return active != Edge.NONE; }

    @Override
    public CursorType cursor() {
        if (!enabled.get()) return null;
        // The active edge wins over the hovered one, so the resize cursor stays during a drag even
        // after the pointer leaves the border band.
        Edge edge = active != Edge.NONE ? active : hovered;
        return edge.cursor();
    }

    private void updateHovered(double localX, double localY) {
        // Hover is frozen while dragging, so the cursor cannot switch edges mid-resize.
        if (!enabled.get() || active != Edge.NONE) return;
        hovered = edgeAt(localX, localY);
    }

    /**
     * Determines which edge/corner the given component-local point lies in, or {@link Edge#NONE}.
     * Points outside the band (interior or well outside) are {@link Edge#NONE}. The returned
     * edge is independent of whether the behaviour is enabled or dragging.
     */
    public Edge edgeAt(double localX, double localY) {
        GuiComponent target = target();
        if (target == null) return Edge.NONE;

        double border = borderSize.get();
        // Don't let the corner zone swallow the whole edge on small components.
        double corner = Math.min(cornerSize.get(), Math.min(target.dWidth(), target.dHeight()) / 2.0);

        // Each band straddles the border, reaching `border` pixels inside and outside. With width
        // 100 and border 5, nearRight covers x in [95, 105].
        boolean nearLeft = localX >= -border && localX <= border;
        boolean nearRight = localX >= target.dWidth() - border && localX <= target.dWidth() + border;
        boolean nearTop = localY >= -border && localY <= border;
        boolean nearBottom = localY >= target.dHeight() - border && localY <= target.dHeight() + border;

        // These checks have no outer limit of their own. They only confine a near-band hit to the
        // corner strip, e.g. nearTop with inLeft means x <= corner.
        boolean inLeft = localX <= corner;
        boolean inRight = localX >= target.dWidth() - corner;
        boolean inTop = localY <= corner;
        boolean inBottom = localY >= target.dHeight() - corner;

        // Corners win over edges (corner zones extend along the full <= corner strip).
        if (nearTop && inLeft || nearLeft && inTop) return Edge.TOP_LEFT;
        // Checked in a fixed order. On tiny components several corners can match, and the first
        // one wins.
        if (nearTop && inRight || nearRight && inTop) return Edge.TOP_RIGHT;
        if (nearBottom && inLeft || nearLeft && inBottom) return Edge.BOTTOM_LEFT;
        if (nearBottom && inRight || nearRight && inBottom) return Edge.BOTTOM_RIGHT;

        // This is reached when a point lies in a band but outside every corner zone. That can
        // happen when the component is smaller than twice the border, and then top and bottom take
        // precedence over left and right.
        if (nearTop) return Edge.TOP;
        if (nearBottom) return Edge.BOTTOM;
        if (nearLeft) return Edge.LEFT;
        if (nearRight) return Edge.RIGHT;
        return Edge.NONE;
    }

    private void onDragBegin(GuiComponent src, GuiEvents.DragBeginEvent event) {
        GuiComponent target = target();
        if (!enabled.get() || target == null) return;
        // The edge comes from the press position, not from `hovered`, so a drag works even without
        // a preceding mouse move.
        active = edgeAt(event.localX(target), event.localY(target));
        // The event is left unconsumed, so other drag listeners still receive it.
        if (active == Edge.NONE) return;

        // The starting bounds are snapshotted here. apply() always works from these plus the total
        // delta, so clamping never accumulates drift across drag steps.
        startX = target.dX();
        startY = target.dY();
        startWidth = target.dWidth();
        startHeight = target.dHeight();

        target.invokeEvent(target, new GuiEvents.ResizeBeginEvent(target, event.screenX(), event.screenY()));
        event.consume();
    }

    private void onDrag(GuiComponent src, GuiEvents.DragEvent event) {
        // Disabling mid-drag stops further updates, but `active` stays set until the drag ends.
        if (!enabled.get() || active == Edge.NONE) return;
        apply(event.totalDeltaX(), event.totalDeltaY());
        event.consume();
    }

    private void onDragEnd(GuiComponent src, GuiEvents.DragEndEvent event) {
        GuiComponent target = target();
        // Enabled is not checked here, so a drag started before disabling is still closed out.
        if (active == Edge.NONE || target == null) return;
        // This is reset before ResizeEnd fires, so listeners already see isResizing() as false.
        active = Edge.NONE;
        target.invokeEvent(target, new GuiEvents.ResizeEndEvent(target.dX(), target.dY(), target.dWidth(), target.dHeight()));
        event.consume();
    }

    private void apply(double screenDeltaX, double screenDeltaY) {
        GuiComponent target = target();
        if (target == null) return;

        // Unscale the screen-space drag into content-space so resizing is correct under scale.
        double scale = target.getTransform().outerScale();
        // A zero scale would make the deltas infinite, so the step is skipped.
        if (scale == 0.0) return;
        // With an outer scale of 2, a 10 px screen drag becomes 5 content pixels.
        double dx = screenDeltaX / scale;
        double dy = screenDeltaY / scale;

        double minW = target.minSize.get().w();
        double maxW = target.maxSize.get().w();
        double minH = target.minSize.get().h();
        double maxH = target.maxSize.get().h();

        double x = startX, y = startY, width = startWidth, height = startHeight;

        // No edge moves both left and right, so the else branch only runs for left-side edges.
        if (active.movesRight()) {
            width = MathUtils.clamp(startWidth + dx, minW, maxW);
        } else if (active.movesLeft()) {
            // Growing the width toward the left moves the left edge, i.e. shifts X.
            width = MathUtils.clamp(startWidth - dx, minW, maxW);
            // X shifts by the actual width change, which keeps the right border fixed even when
            // clamped. Take startX 50, width 100, dx -20: width becomes 120 and x becomes 30. With
            // maxW 110, width is 110 and x is 40; the right border stays at 150 either way.
            x = startX + (startWidth - width);
        }

        if (active.movesBottom()) {
            height = MathUtils.clamp(startHeight + dy, minH, maxH);
        } else if (active.movesTop()) {
            height = MathUtils.clamp(startHeight - dy, minH, maxH);
            // This mirrors the left case, so the bottom border stays fixed.
            y = startY + (startHeight - height);
        }

        target.setBounds(x, y, width, height);
        // The event reports the bounds read back after setBounds rather than the requested values.
        target.invokeEvent(target, new GuiEvents.ResizeEvent(target.dX(), target.dY(), target.dWidth(), target.dHeight()));
    }
}
