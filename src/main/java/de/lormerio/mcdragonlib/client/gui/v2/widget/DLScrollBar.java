/*
 * A scroll bar component that maps a scroll offset onto a thumb on its track. A left-button press
 * or drag puts the thumb centre under the pointer, the wheel steps the offset, and every change of
 * value fires a ValueChangedEvent on the bar. The theme supplies the renderer, which reads
 * thumbStart and thumbLength; all geometry is worked out from max, screenSize and the bar's
 * current size on each call.
 */
package de.lormerio.mcdragonlib.client.gui.v2.widget;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.event.GuiEvents;
import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;
import de.lormerio.mcdragonlib.client.gui.v2.render.GuiUtils;
import de.lormerio.mcdragonlib.client.gui.v2.theme.Theme;
import de.lormerio.mcdragonlib.client.gui.v2.theme.WidgetRenderer;
import de.lormerio.mcdragonlib.events.IEvent;
import de.lormerio.mcdragonlib.util.properties.NumberProperty;

/**
 * A scroll bar over a content of {@link #max} pixels of which {@link #screenSize} are visible.
 * {@link #value} is the scroll offset, from 0 to {@code max - screenSize}. Pressing or dragging
 * on the track centers the thumb on the pointer; the wheel moves by {@link #stepSize}.
 */
public class DLScrollBar extends GuiComponent {

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    /** Fired when {@link #value} changes. */
    public record ValueChangedEvent(double value) implements IEvent { }

    /** Draws the track as a box and the thumb as a filled bar. */
    public static class Renderer implements WidgetRenderer<DLScrollBar> {
        /**
         * Holds no state, so one shared instance serves every bar.
         */
        public static final Renderer SIMPLE = new Renderer();

        @Override
        public void render(DLGuiGraphics g, DLScrollBar c, double x, double y, double width, double height) {
            GuiUtils.box(g, x, y, width, height, Theme.BACKGROUND_COLOR, c.getThemeValue(Theme.BORDER));
            double start = c.thumbStart(), length = c.thumbLength();
            if (c.orientation == Orientation.VERTICAL) {
                // Inset by 1 across the track so the thumb sits inside the border.
                GuiUtils.fill(g, x + 1, y + start, width - 2, length, Theme.BORDER_COLOR);
            } else {
                GuiUtils.fill(g, x + start, y + 1, length, height - 2, Theme.BORDER_COLOR);
            }
        }
    }

    public static final Theme.Key<WidgetRenderer<DLScrollBar>> THEME_KEY_RENDERER = Theme.key("dragonlib.scrollbar.renderer", Renderer.SIMPLE);
    /** The thumb never gets shorter than this, so it stays easy to grab. */
    public static final int MIN_THUMB_LENGTH = 8;

    public final NumberProperty<Double> value = new NumberProperty<>(0d, 0d, Double.MAX_VALUE);
    public final NumberProperty<Integer> max = new NumberProperty<>(0, 0, Integer.MAX_VALUE);
    public final NumberProperty<Integer> screenSize = new NumberProperty<>(0, 0, Integer.MAX_VALUE);
    /**
     * At least 1, so each wheel notch moves the offset.
     */
    public final NumberProperty<Integer> stepSize = new NumberProperty<>(1, 1, Integer.MAX_VALUE);

    private final Orientation orientation;

    public DLScrollBar(int x, int y, int width, int height, Orientation orientation) {
        super(x, y, width, height);
        this.orientation = orientation;
        // Turns property changes into events, so code that sets value directly also notifies
        // listeners.
        value.addChangeListener((o, n) -> invokeEvent(this, new ValueChangedEvent(n)));
        addEventListener(GuiEvents.MouseDownEvent.class, (s, e) -> {
            if (e.leftClick()) {
                dragTo(orientation == Orientation.VERTICAL ? e.localY(s) : e.localX(s));
            }
        });
        // Repeats the press handling, so the thumb follows the pointer for the whole drag.
        addEventListener(GuiEvents.DragEvent.class, (s, e) -> {
            if (e.leftClick()) {
                dragTo(orientation == Orientation.VERTICAL ? e.localY(s) : e.localX(s));
            }
        });
        addEventListener(GuiEvents.ScrollEvent.class, (s, e) -> {
            // Left unconsumed when nothing is hidden, so the event passes on.
            if (e.deltaY() != 0 && maxValue() > 0) {
                // Positive deltaY moves toward the start: one notch with stepSize 10 lowers the
                // offset by 10.
                setValue(value.get() - Math.signum(e.deltaY()) * stepSize.get());
                e.consume();
            }
        });
    }

    /** The largest offset: the part of the content that does not fit on screen. */
    public double maxValue() {
        // max 400 with screenSize 100 gives 300; content that fits gives 0.
        return Math.max(0, max.get() - screenSize.get());
    }

    /** Sets the offset, kept within {@code [0, maxValue()]}. */
    public void setValue(double offset) {
        // Clamped here rather than in the property, because the upper bound moves with max and
        // screenSize.
        value.set(Math.max(0, Math.min(maxValue(), offset)));
    }

    protected double trackLength() {
        return orientation == Orientation.VERTICAL ? dHeight() : dWidth();
    }

    /** The visible share of the track, the whole track when everything fits. */
    protected double thumbLength() {
        double track = trackLength();
        // With track 200, max 400 and screenSize 100 this is 200 * 100 / 400 = 50; with max 100000
        // the result of 0.2 rises to 8, and a track shorter than 8 caps it at the track.
        return max.get() <= screenSize.get() ? track : Math.min(track, Math.max(MIN_THUMB_LENGTH, track * screenSize.get() / max.get()));
    }

    protected double thumbStart() {
        double range = maxValue();
        // Clamping value to range keeps the thumb in the track if max or screenSize shrank after
        // the value was set; in the same example value 150 of 300 puts the thumb at 150 / 300 *
        // (200 - 50) = 75.
        return range <= 0 ? 0 : Math.min(value.get(), range) / range * (trackLength() - thumbLength());
    }

    /** Moves the thumb so that its center lies at the given position along the track. */
    protected void dragTo(double position) {
        double free = trackLength() - thumbLength();
        // With no free track, as when everything fits, the value stays as it is.
        if (free > 0) {
            // Half the thumb is taken off so the pointer holds its centre: position 100 gives (100
            // - 25) / 150 * 300 = 150, which puts the thumb back at 75; setValue clamps positions
            // past either end.
            setValue((position - thumbLength() / 2) / free * maxValue());
        }
    }

    @Override
    protected void render(DLGuiGraphics g, double mouseX, double mouseY) {
        getThemeValue(THEME_KEY_RENDERER).render(g, this, 0, 0, dWidth(), dHeight());
    }
}
