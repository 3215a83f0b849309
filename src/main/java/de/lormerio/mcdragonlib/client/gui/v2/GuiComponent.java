package de.lormerio.mcdragonlib.client.gui.v2;

import de.lormerio.mcdragonlib.client.gui.v2.behaviour.Behaviour;
import de.lormerio.mcdragonlib.client.gui.v2.behaviour.CursorSource;
import de.lormerio.mcdragonlib.client.gui.v2.event.EventListenerRegistry;
import de.lormerio.mcdragonlib.client.gui.v2.event.GuiEvents;
import de.lormerio.mcdragonlib.client.gui.v2.event.IGuiEventDispatcher;
import de.lormerio.mcdragonlib.client.gui.v2.input.InputKind;
import de.lormerio.mcdragonlib.client.gui.v2.layout.Layout;
import de.lormerio.mcdragonlib.client.gui.v2.layout.NoLayout;
import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;
import de.lormerio.mcdragonlib.client.gui.v2.theme.Theme;
import de.lormerio.mcdragonlib.client.gui.v2.window.DLWindowManager;
import de.lormerio.mcdragonlib.client.gui.widgets.util.CursorType;
import de.lormerio.mcdragonlib.util.math.MathUtils;
import de.lormerio.mcdragonlib.util.math.Point;
import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.math.Size;
import de.lormerio.mcdragonlib.util.properties.BitflagProperty;
import de.lormerio.mcdragonlib.util.properties.BooleanProperty;
import de.lormerio.mcdragonlib.util.properties.NumberProperty;
import de.lormerio.mcdragonlib.util.properties.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Components are organized in a tree of positioned rectangles
 * ({@link Transform}), laid out through a {@link Layout} (measure and
 * arrange with caching), styled ({@link Theme}), enabled, focused and rendered.
 *
 * <p>State changes only mark the layout dirty ({@code invalidateLayout}); an
 * explicit {@link #applyLayout()} pass arranges the tree top-down. All geometry
 * is {@code double}-backed; {@link #setBounds(double, double, double, double)}
 * is the single write path that clamps to min/max size, updates the
 * {@link Transform} and fires the bounds event.
 */
public abstract class GuiComponent implements IGuiEventDispatcher<GuiComponent>, GuiEvents {

    private static final int THEME_ANCHOR_LIMIT = 16;
    /** Ticks a press must last before hold events repeat. */
    public static final int MOUSE_HOLD_INITIAL_DELAY = 10;
    /** Tolerance within which a coordinate is snapped to the nearest whole pixel. */
    private static final double PIXEL_EPSILON = 1.0e-6;

    private final EventListenerRegistry eventListeners = new EventListenerRegistry();
    @Override public EventListenerRegistry getEventListeners() { return eventListeners; }

    /** The geometry and scroll state of this component. */
    private final Transform transform = new Transform();
    /**
     * Returns the live transform rather than a copy, so edits made through it skip the min/max
     * clamping and bounds event of setBounds.
     */
    public Transform getTransform() { return transform; }

    private final List<GuiComponent> children = new ArrayList<>();
    /**
     * A read-only view that tracks children, so callers see every change but can only alter the
     * list through this class.
     */
    private final List<GuiComponent> childrenView = Collections.unmodifiableList(children);
    private GuiComponent parent;
    private DLWindowManager windowManager;
    private List<Behaviour> behaviours;

    private boolean hovered, focused, pressed;
    private double pressScreenX, pressScreenY;
    /**
     * Starts at -1, outside the range of mouse button indices, so no press is recorded until one
     * arrives.
     */
    private int pressButton = -1;
    private int holdTicks;

    private AnchorFrame anchorFrame;
    private Rectangle anchorBounds; // the bounds the frame was captured for

    /**
     * Starts dirty so the first applyLayout always arranges the component.
     */
    private boolean layoutDirty = true;     // needs an arrange pass
    private boolean inLayout;               // re-entrancy guard for one applyLayout
    /**
     * Starts dirty so the first measure is always computed rather than taken from the cache.
     */
    private boolean measureDirty = true;

    /*
     * Two-entry measure cache: slot i is keyed by (measureKeys[i * 2],
     * measureKeys[i * 2 + 1]) and holds measureValues[i].
     */
    private final double[] measureKeys = { Double.NaN, Double.NaN, Double.NaN, Double.NaN };
    /**
     * Both slots start keyed by NaN, which no size equals under ==, so an unfilled slot never
     * matches a lookup.
     */
    private final Size[] measureValues = new Size[2];
    /**
     * Index of a cache slot, starting at 0.
     */
    private int measureSlot;

    /* Single-entry cache of the content size, keyed by the available content-area size. */
    private final double[] contentKeys = { Double.NaN, Double.NaN };
    /**
     * Starts as Size.EMPTY with NaN keys, so it stays unused until a content size is first
     * computed.
     */
    private Size contentValue = Size.EMPTY;

    /** The content extent from the most recent arrange — the basis of the scroll range. */
    private Size desiredSize = Size.EMPTY;

    /*
     * Properties. Changes to layout-relevant properties invalidate the layout.
     */

    public final BooleanProperty visible = new BooleanProperty(true);
    public final BooleanProperty enabled = new BooleanProperty(true);
    public final BooleanProperty clipsChildren = new BooleanProperty(true);
    public final BooleanProperty clipsContent = new BooleanProperty(true);
    /**
     * Off by default; a component must opt in before it can take focus.
     */
    public final BooleanProperty focusable = new BooleanProperty(false);
    public final BooleanProperty hitTestVisible = new BooleanProperty(true);
    public final Property<Set<InputKind>> acceptedInput = new Property<>(InputKind.ALL);

    public final Property<Insets> margin = new Property<>(Insets.ZERO);
    public final Property<Insets> padding = new Property<>(Insets.ZERO);

    /**
     * FIXED by default, so widthFactor and heightFactor have no effect until a mode is set to
     * PERCENT.
     */
    public final Property<SizeMode> widthMode = new Property<>(SizeMode.FIXED);
    public final Property<SizeMode> heightMode = new Property<>(SizeMode.FIXED);
    /** Width as a fraction of the available width, for {@link SizeMode#PERCENT}. */
    public final NumberProperty<Double> widthFactor = new NumberProperty<>(1d, 0d, Double.MAX_VALUE);
    /** Height as a fraction of the available height, for {@link SizeMode#PERCENT}. */
    public final NumberProperty<Double> heightFactor = new NumberProperty<>(1d, 0d, Double.MAX_VALUE);
    /**
     * An empty minimum and an infinite maximum mean setBounds imposes no size limit until these
     * are changed.
     */
    public final Property<Size> minSize = new Property<>(Size.EMPTY);
    public final Property<Size> maxSize = new Property<>(Size.INFINITY);
    /** The scale of this component's transform. */
    public final NumberProperty<Double> scale = new NumberProperty<>(1d, 0.01d, 10d);

    /**
     * Defaults to the shared NoLayout instance rather than null.
     */
    public final Property<Layout> layout = new Property<>(NoLayout.INSTANCE);
    /** Per-child placement data read by the parent layout. */
    public final Property<Object> layoutConstraint = new Property<>(null);
    /** Edge anchoring flags used by {@link #applyAnchor(Rectangle, Size)}. */
    public final BitflagProperty<Anchor> anchor = new BitflagProperty<>(Anchor.class, new Anchor[] { Anchor.LEFT, Anchor.TOP });

    /** An explicit cursor for this component, or {@code null} for none. */
    public final Property<CursorType> cursor = new Property<>(null);
    /** Arbitrary user data. */
    public final Property<Object> customData = new Property<>(null);

    /** An explicit theme layer, or {@code null} to inherit an ancestor's. */
    public final Property<GuiComponent> themeAnchor = null == null ? new Property<>(null) : null;
    /**
     * Whether {@link #getThemeValue} continues past a missing entry up the parent
     * chain (default) or resolves the key's fallback right away.
     */
    public final BooleanProperty inheritsTheme = new BooleanProperty(true);
}
