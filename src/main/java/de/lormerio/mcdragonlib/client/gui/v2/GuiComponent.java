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
import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.math.Size;
import de.lormerio.mcdragonlib.util.properties.BitflagProperty;
import de.lormerio.mcdragonlib.util.properties.BooleanProperty;
import de.lormerio.mcdragonlib.util.properties.NumberProperty;
import de.lormerio.mcdragonlib.util.properties.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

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
    private double fixedWidth, fixedHeight; // the size last set from outside a layout, measured on FIXED axes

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
    public final Property<GuiComponent> themeAnchor = new Property<>(null);
    /**
     * Whether {@link #getThemeValue} continues past a missing entry up the parent
     * chain (default) or resolves the key's fallback right away.
     */
    public final BooleanProperty inheritsTheme = new BooleanProperty(true);

    /** Theme entries set on this component through {@link #overrideThemeKey}; null until the first. */
    private Theme theme;

    protected GuiComponent(double x, double y, double width, double height) {
        writeBounds(x, y, width, height);
        transform.setScale(scale.get());
        layout.get().attachHost(this);
        layout.addChangeListener((o, n) -> {
            o.detachHost(this);
            n.attachHost(this);
            invalidateLayout();
        });
        visible.addChangeListener((o, n) -> {
            invokeEvent(this, new VisibilityChangedEvent(n));
            invalidateLayout();
        });
        enabled.addChangeListener((o, n) -> invokeEvent(this, new EnabledChangedEvent(n)));
        scale.addChangeListener((o, n) -> {
            transform.setScale(n);
            invalidateLayout();
        });
        padding.addChangeListener((o, n) -> {
            transform.setPadding(n.left(), n.top());
            invalidateLayout();
        });
        minSize.addChangeListener((o, n) -> setBounds(dX(), dY(), dWidth(), dHeight()));
        maxSize.addChangeListener((o, n) -> setBounds(dX(), dY(), dWidth(), dHeight()));
        for (Property<?> property : List.of(margin, widthMode, heightMode, widthFactor, heightFactor, layoutConstraint, anchor)) {
            property.addChangeListener((o, n) -> invalidateLayout());
        }
    }

    // ---- tree ----

    public List<GuiComponent> getComponents() {
        return childrenView;
    }

    public int getComponentsCount() {
        return children.size();
    }

    /** Appends the component on top of the others, taking it from its former parent. */
    public void addComponent(GuiComponent component) {
        if (component.parent != null) {
            component.parent.removeComponent(component);
        }
        children.add(component);
        component.parent = this;
        component.transform.setParent(transform);
        component.anchorFrame = null;
        invokeEvent(this, new ComponentAddedEvent(List.of(component)));
        component.invokeEvent(component, new ParentChangedEvent(Optional.empty(), Optional.of(this)));
        invalidateLayout();
    }

    public void removeComponent(GuiComponent component) {
        if (!children.remove(component)) {
            return;
        }
        component.parent = null;
        component.transform.setParent(null);
        invokeEvent(this, new ComponentRemovedEvent(List.of(component)));
        component.invokeEvent(component, new ParentChangedEvent(Optional.of(this), Optional.empty()));
        invalidateLayout();
    }

    public void clearComponents() {
        List<GuiComponent> removed = List.copyOf(children);
        children.clear();
        for (GuiComponent component : removed) {
            component.parent = null;
            component.transform.setParent(null);
        }
        invokeEvent(this, new ComponentsClearedEvent(removed));
        for (GuiComponent component : removed) {
            component.invokeEvent(component, new ParentChangedEvent(Optional.of(this), Optional.empty()));
        }
        invalidateLayout();
    }

    /** Moves the child to the end of the list, where it is drawn last and hit first. */
    public void bringToFront(GuiComponent child) {
        if (children.remove(child)) {
            children.add(child);
            invalidateLayout();
        }
    }

    public Optional<GuiComponent> getParent() {
        return Optional.ofNullable(parent);
    }

    /** The nearest of this component and its ancestors that is of the given type. */
    public <T> Optional<T> getParent(Class<T> type) {
        for (GuiComponent current = this; current != null; current = current.parent) {
            if (type.isInstance(current)) {
                return Optional.of(type.cast(current));
            }
        }
        return Optional.empty();
    }

    /** Whether the component is this one or lies below it. */
    public boolean isDescendantOf(GuiComponent ancestor) {
        for (GuiComponent current = this; current != null; current = current.parent) {
            if (current == ancestor) {
                return true;
            }
        }
        return false;
    }

    public void setWindowManager(DLWindowManager manager) {
        DLWindowManager old = windowManager;
        if (old == manager) {
            return;
        }
        windowManager = manager;
        invokeEvent(this, new WindowManagerChangedEvent(old, manager));
    }

    /** The window manager set on this component or on its nearest ancestor that has one. */
    public DLWindowManager getWindowManager() {
        for (GuiComponent current = this; current != null; current = current.parent) {
            if (current.windowManager != null) {
                return current.windowManager;
            }
        }
        return null;
    }

    // ---- behaviours ----

    public <T extends Behaviour> T addBehaviour(T behaviour) {
        if (behaviours == null) {
            behaviours = new ArrayList<>(2);
        }
        behaviours.add(behaviour);
        behaviour.attachTo(this);
        return behaviour;
    }

    /** Looks up the first behaviour of the type; returns {@code null} when there is none and adds nothing. */
    public <T extends Behaviour> T addBehaviour(Class<T> type) {
        if (behaviours != null) {
            for (Behaviour behaviour : behaviours) {
                if (type.isInstance(behaviour)) {
                    return type.cast(behaviour);
                }
            }
        }
        return null;
    }

    /** Detaches and removes every behaviour of the type. */
    public void removeBehaviour(Class<? extends Behaviour> type) {
        if (behaviours == null) {
            return;
        }
        for (Behaviour behaviour : List.copyOf(behaviours)) {
            if (type.isInstance(behaviour)) {
                behaviours.remove(behaviour);
                behaviour.detachFrom(this);
            }
        }
    }

    /** The own {@link #cursor}, else the first cursor a {@link CursorSource} behaviour asks for. */
    public CursorType getCurrentCursor() {
        if (cursor.get() != null) {
            return cursor.get();
        }
        if (behaviours != null) {
            for (Behaviour behaviour : behaviours) {
                if (behaviour instanceof CursorSource source && source.cursor() != null) {
                    return source.cursor();
                }
            }
        }
        return null;
    }

    // ---- state ----

    /** Enabled when its own flag and those of all its ancestors are. */
    public boolean isEnabled() {
        return enabled.get() && (parent == null || parent.isEnabled());
    }

    public boolean isHovered() {
        return hovered;
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        if (this.focused == focused) {
            return;
        }
        this.focused = focused;
        invokeEvent(this, new FocusChangedEvent(focused));
    }

    /** Asks the window manager to give this component the keyboard focus. */
    public void requestFocus() {
        DLWindowManager manager = getWindowManager();
        if (manager != null) {
            manager.focus(this);
        }
    }

    public boolean isPressed() {
        return pressed;
    }

    /** The button of the current press, or -1. */
    public int getPressedButton() {
        return pressButton;
    }

    public void setPressed(boolean pressed, double screenX, double screenY, int button) {
        this.pressed = pressed;
        this.pressScreenX = screenX;
        this.pressScreenY = screenY;
        this.pressButton = pressed ? button : -1;
        this.holdTicks = 0;
    }

    // ---- geometry ----

    public double dX() {
        return transform.x();
    }

    public double dY() {
        return transform.y();
    }

    public double dWidth() {
        return transform.width();
    }

    public double dHeight() {
        return transform.height();
    }

    public int x() {
        return (int) dX();
    }

    public int y() {
        return (int) dY();
    }

    public int width() {
        return (int) dWidth();
    }

    public int height() {
        return (int) dHeight();
    }

    public void setPosition(double x, double y) {
        setBounds(x, y, dWidth(), dHeight());
    }

    public void setSize(double width, double height) {
        setBounds(dX(), dY(), width, height);
    }

    public void setSize(Size size) {
        setSize(size.w(), size.h());
    }

    /** Clamps the size to {@link #minSize}/{@link #maxSize} and fires a bounds event when anything changed. */
    public void setBounds(double x, double y, double width, double height) {
        Size min = minSize.get();
        Size max = maxSize.get();
        writeBounds(snapToPixel(x), snapToPixel(y),
                snapToPixel(MathUtils.clamp(width, min.w(), max.w())), snapToPixel(MathUtils.clamp(height, min.h(), max.h())));
    }

    private void writeBounds(double x, double y, double width, double height) {
        double oldX = dX(), oldY = dY(), oldWidth = dWidth(), oldHeight = dHeight();
        if (x == oldX && y == oldY && width == oldWidth && height == oldHeight) {
            return;
        }
        transform.setBounds(x, y, width, height);
        if (parent == null || !parent.inLayout) {
            fixedWidth = width;
            fixedHeight = height;
        }
        // Moved from outside: the anchor distances are taken anew at the next arrange.
        anchorFrame = null;
        anchorBounds = null;
        boolean resized = width != oldWidth || height != oldHeight;
        if (resized) {
            layoutDirty = true;
            measureDirty = true;
        }
        if (parent != null && !parent.inLayout) {
            parent.invalidateLayout();
        } else if (resized) {
            requestLayout();
        }
        invokeEvent(this, new BoundsChangedEvent(oldX, x, oldY, y, oldWidth, width, oldHeight, height));
    }

    private static double snapToPixel(double value) {
        double whole = Math.rint(value);
        return Math.abs(value - whole) < PIXEL_EPSILON ? whole : value;
    }

    /** The padding-inset area in the children's coordinate space. */
    public Rectangle contentArea() {
        Insets p = padding.get();
        return Rectangle.withSize(0, 0, Math.max(0, dWidth() - p.horizontal()), Math.max(0, dHeight() - p.vertical()));
    }

    public boolean containsScreenPoint(double screenX, double screenY) {
        return transform.screenBounds().collision(screenX, screenY);
    }

    /** The screen rectangle the component's own drawing is clipped to, or {@code null}. */
    public Rectangle selfClipScreenRect() {
        return clipsContent.get() ? transform.screenBounds() : null;
    }

    /** The screen rectangle (the content area) the children are clipped to, or {@code null}. */
    public Rectangle childClipScreenRect() {
        if (!clipsChildren.get()) {
            return null;
        }
        Insets p = padding.get();
        Rectangle area = contentArea();
        return transform.toScreen(p.left(), p.top(), area.width(), area.height());
    }

    // ---- scroll ----

    public double scrollX() {
        return transform.scrollX();
    }

    public double scrollY() {
        return transform.scrollY();
    }

    public double maxScrollX() {
        return Math.max(0, desiredSize.w() - contentArea().width());
    }

    public double maxScrollY() {
        return Math.max(0, desiredSize.h() - contentArea().height());
    }

    public void setScrollX(double scrollX) {
        setScroll(scrollX, scrollY());
    }

    public void setScrollY(double scrollY) {
        setScroll(scrollX(), scrollY);
    }

    private void setScroll(double scrollX, double scrollY) {
        double oldX = scrollX(), oldY = scrollY();
        scrollX = MathUtils.clamp(scrollX, 0, maxScrollX());
        scrollY = MathUtils.clamp(scrollY, 0, maxScrollY());
        if (scrollX == oldX && scrollY == oldY) {
            return;
        }
        transform.setScroll(scrollX, scrollY);
        invokeEvent(this, new ScrollChangedEvent(oldX, scrollX, oldY, scrollY));
    }

    /** Scrolls the least distance that shows the whole child, where it fits. */
    public void scrollIntoView(GuiComponent child) {
        Rectangle area = contentArea();
        setScroll(revealOffset(scrollX(), area.width(), child.dX(), child.dWidth()),
                revealOffset(scrollY(), area.height(), child.dY(), child.dHeight()));
    }

    private static double revealOffset(double scroll, double view, double start, double size) {
        if (start < scroll) {
            return start;
        }
        return start + size > scroll + view ? start + size - view : scroll;
    }

    // ---- layout ----

    /** The preferred size for the available size, by the size modes, clamped to min/max. Cached for two budgets. */
    public Size measure(double availableWidth, double availableHeight) {
        if (measureDirty) {
            measureDirty = false;
            Arrays.fill(measureKeys, Double.NaN);
        } else {
            for (int slot = 0; slot < 2; slot++) {
                if (measureKeys[slot * 2] == availableWidth && measureKeys[slot * 2 + 1] == availableHeight) {
                    return measureValues[slot];
                }
            }
        }
        Size result = computeSize(availableWidth, availableHeight);
        measureKeys[measureSlot * 2] = availableWidth;
        measureKeys[measureSlot * 2 + 1] = availableHeight;
        measureValues[measureSlot] = result;
        measureSlot = 1 - measureSlot;
        return result;
    }

    private Size computeSize(double availableWidth, double availableHeight) {
        Insets p = padding.get();
        Insets m = margin.get();
        Size content = needsContent(widthMode.get(), availableWidth) || needsContent(heightMode.get(), availableHeight)
                ? contentSize(Math.max(0, availableWidth - p.horizontal()), Math.max(0, availableHeight - p.vertical()))
                : Size.EMPTY;
        double width = axisSize(widthMode.get(), fixedWidth, availableWidth, widthFactor.get(), m.horizontal(), content.w() + p.horizontal());
        double height = axisSize(heightMode.get(), fixedHeight, availableHeight, heightFactor.get(), m.vertical(), content.h() + p.vertical());
        return Size.of(MathUtils.clamp(width, minSize.get().w(), maxSize.get().w()), MathUtils.clamp(height, minSize.get().h(), maxSize.get().h()));
    }

    private static boolean needsContent(SizeMode mode, double available) {
        return mode == SizeMode.AUTO || (mode != SizeMode.FIXED && Double.isInfinite(available));
    }

    /** An unbounded budget leaves PERCENT, FILL and WEIGHT at their content size. */
    private static double axisSize(SizeMode mode, double current, double available, double factor, double margin, double auto) {
        return switch (mode) {
            case FIXED -> current;
            case AUTO -> auto;
            case PERCENT -> Double.isInfinite(available) ? auto : available * factor;
            case FILL, WEIGHT -> Double.isInfinite(available) ? auto : Math.max(0, available - margin);
        };
    }

    private Size contentSize(double availableWidth, double availableHeight) {
        if (contentKeys[0] != availableWidth || contentKeys[1] != availableHeight) {
            contentValue = measureContent(availableWidth, availableHeight);
            contentKeys[0] = availableWidth;
            contentKeys[1] = availableHeight;
        }
        return contentValue;
    }

    /** The size the content wants inside the given content-area budget; by default the layout's measure. */
    protected Size measureContent(double availableWidth, double availableHeight) {
        return layout.get().measure(this, availableWidth, availableHeight);
    }

    /** Arranges this component's children if it is dirty, then lays out every child. */
    public void applyLayout() {
        if (inLayout) {
            return;
        }
        inLayout = true;
        try {
            if (layoutDirty) {
                layoutDirty = false;
                Rectangle area = contentArea();
                desiredSize = contentSize(area.width(), area.height());
                layout.get().arrange(this, area);
                setScroll(scrollX(), scrollY());
                invokeEvent(this, new LayoutUpdatedEvent(desiredSize));
            }
            for (GuiComponent child : List.copyOf(children)) {
                child.applyLayout();
            }
        } finally {
            inLayout = false;
        }
    }

    /** Marks this component and its ancestors for a new measure and arrange, and asks for a layout pass. */
    public void invalidateLayout() {
        layoutDirty = true;
        measureDirty = true;
        contentKeys[0] = Double.NaN;
        contentKeys[1] = Double.NaN;
        if (parent != null) {
            parent.invalidateLayout();
        } else {
            requestLayout();
        }
    }

    private void requestLayout() {
        DLWindowManager manager = getWindowManager();
        if (manager != null) {
            manager.requestLayout();
        }
    }

    /**
     * Places the component in its parent's content area by its {@link #anchor}: the distances to the
     * anchored edges are taken when it was last moved from outside and kept from then on.
     */
    public void applyAnchor(Rectangle contentArea, Size measured) {
        if (anchorFrame == null) {
            anchorFrame = AnchorFrame.capture(Rectangle.withSize(dX(), dY(), dWidth(), dHeight()), contentArea);
            anchorBounds = contentArea;
        }
        AnchorFrame frame = anchorFrame;
        Rectangle capturedFor = anchorBounds;
        Rectangle bounds = frame.apply(anchor.get(), contentArea, measured);
        setBounds(bounds.x(), bounds.y(), bounds.width(), bounds.height());
        anchorFrame = frame;
        anchorBounds = capturedFor;
    }

    // ---- theme ----

    /**
     * Resolves a theme value: this component's overrides, then those of its theme anchor or parent,
     * up to the default theme.
     */
    public <T> T getThemeValue(Theme.Key<T> key) {
        int anchorHops = 0;
        GuiComponent current = this;
        while (current != null) {
            if (current.theme != null) {
                T value = current.theme.find(key);
                if (value != null) {
                    return value;
                }
            }
            if (!current.inheritsTheme.get()) {
                return key.fallback();
            }
            GuiComponent themeLayer = current.themeAnchor.get();
            current = themeLayer != null && anchorHops++ < THEME_ANCHOR_LIMIT ? themeLayer : current.parent;
        }
        return Theme.getDefault().get(key);
    }

    public <T> void overrideThemeKey(Theme.Key<T> key, T value) {
        theme = (theme == null ? Theme.DEFAULT : theme).with(key, value);
        invalidateLayout();
    }

    // ---- lifecycle ----

    /** Counts a held press (hold events after {@link #MOUSE_HOLD_INITIAL_DELAY} ticks), fires the tick and ticks the children. */
    public void tick() {
        if (pressed && ++holdTicks >= MOUSE_HOLD_INITIAL_DELAY) {
            invokeEvent(this, new MouseHoldDownEvent(this, pressScreenX, pressScreenY, pressButton, holdTicks));
        }
        invokeEvent(this, new TickEvent());
        for (GuiComponent child : List.copyOf(children)) {
            child.tick();
        }
    }

    /**
     * Draws the component and then its children, in its local space and clips. A component that
     * clips its children and lies outside the clip is culled with its subtree. Consuming the
     * {@link RenderEvent} replaces {@link #render}.
     */
    public void renderComponents(DLGuiGraphics g, double mouseX, double mouseY) {
        if (!visible.get()) {
            return;
        }
        if (clipsChildren.get() && !g.isVisible(transform.screenBounds())) {
            g.notifyCulled(this);
            return;
        }
        g.beginComponent(this);
        g.notifyRendered(this);
        invokeEvent(this, new RenderPreEvent(g, mouseX, mouseY));
        g.beginSelf(this);
        RenderEvent event = new RenderEvent(g, mouseX, mouseY);
        invokeEvent(this, event);
        if (!event.isConsumed()) {
            render(g, mouseX, mouseY);
        }
        g.endSelf(this);
        g.beginChildren(this);
        for (GuiComponent child : List.copyOf(children)) {
            child.renderComponents(g, mouseX, mouseY);
        }
        g.endChildren(this);
        invokeEvent(this, new RenderPostEvent(g, mouseX, mouseY));
        g.endComponent(this);
    }

    /** Draws the component itself in its local space; draws nothing by default. */
    protected void render(DLGuiGraphics g, double mouseX, double mouseY) {
    }

    /** Disposes the children and fires the close event. */
    public void dispose() {
        for (GuiComponent child : List.copyOf(children)) {
            child.dispose();
        }
        invokeEvent(this, new CloseEvent());
    }
}
