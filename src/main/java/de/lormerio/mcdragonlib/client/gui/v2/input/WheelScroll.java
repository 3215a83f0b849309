package de.lormerio.mcdragonlib.client.gui.v2.input;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.behaviour.AbstractBehaviour;
import de.lormerio.mcdragonlib.client.gui.v2.event.GuiEvents;
import de.lormerio.mcdragonlib.util.properties.BooleanProperty;
import de.lormerio.mcdragonlib.util.properties.NumberProperty;

/**
 * Scrolls a {@link GuiComponent} with the mouse wheel, delegating to the host's
 * {@code setScrollX}/{@code setScrollY}. It listens for the {@link GuiEvents.ScrollEvent};
 * when the scroll actually changes, the event is consumed. A vertical scroll that changes
 * the offset takes precedence and skips the horizontal one.
 * <p>
 * The per-notch distance {@link #step} is never rescaled by the component's scale.
 * <p>
 * Attach via {@code addBehaviour(new WheelScroll())} or {@link #attach(GuiComponent)}.
 */
public final class WheelScroll extends AbstractBehaviour {
    /** Default listener priority. */
    public static final int PRIORITY = -1000;

    private final int priority;

    /** Whether wheel scrolling is active. */
    public final BooleanProperty enabled = new BooleanProperty(true);
    /** Scroll along the Y axis. */
    public final BooleanProperty vertical = new BooleanProperty(true);
    /** Scroll along the X axis. */
    public final BooleanProperty horizontal = new BooleanProperty(false);

    /** Content pixels scrolled per wheel notch. */
    public final NumberProperty<Double> step = new NumberProperty<>(12.0, 0.0, 4096.0);

    public WheelScroll() {
        this(PRIORITY);
    }

    public WheelScroll(int priority) {
        this.priority = priority;
    }

    /** Attaches a default wheel-scroll behaviour to {@code target} and returns it. */
    public static WheelScroll attach(GuiComponent target) {
        return target.addBehaviour(new WheelScroll());
    }

    @Override
    protected void onAttached(GuiComponent host) {
        listen(GuiEvents.ScrollEvent.class, this::onScroll, priority);
    }

    /** The component whose scroll offset is driven. */
    public GuiComponent target() { return host(); }

    private void onScroll(GuiComponent src, GuiEvents.ScrollEvent event) {
        GuiComponent target = host();
        if (!enabled.get() || target == null) return;

        // A step of 0 never changes the offset, so the event is never consumed.
        double amount = step.get();

        // A non-scrollable axis is skipped. The event then stays unconsumed and can reach other
        // listeners.
        if (vertical.get() && event.deltaY() != 0 && target.maxScrollY() > 0) {
            double before = target.scrollY();
            // A positive deltaY lowers the offset. With step 12, one notch of +1 scrolls up by 12
            // content pixels.
            target.setScrollY(before - event.deltaY() * amount);
            // The offset is compared after setting it. At a scroll limit nothing changes, so the
            // event falls through to the horizontal axis or stays unconsumed.
            if (target.scrollY() != before) {
                event.consume();
                return;
            }
        }
        // Fall back to the vertical wheel delta when there is no horizontal one.
        double deltaX = event.deltaX() != 0 ? event.deltaX() : event.deltaY();
        // The horizontal axis can only be reached here when vertical scrolling did not move
        // anything.
        if (horizontal.get() && deltaX != 0 && target.maxScrollX() > 0) {
            double before = target.scrollX();
            target.setScrollX(before - deltaX * amount);
            if (target.scrollX() != before) event.consume();
        }
    }
}
