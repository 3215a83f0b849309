package de.lormerio.mcdragonlib.client.gui.v2.window;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.input.Hotkeys;
import de.lormerio.mcdragonlib.client.gui.v2.input.MoveHandle;
import de.lormerio.mcdragonlib.client.gui.v2.input.ResizeHandle;
import de.lormerio.mcdragonlib.events.IEvent;
import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.properties.BooleanProperty;
import de.lormerio.mcdragonlib.util.properties.Property;

import java.util.Optional;

/**
 * An interactive overlay drawn on top of a {@link DLWindowManager}. Windows are opened/closed dynamically by their
 * manager instead of pushing a vanilla Screen.
 * 
 * <p>
 * To get a window onto the screen, open it on a manager with {@link DLWindowManager#openWindow}.
 * 
 * <p>
 * Some behaviours can be enabled by {@link BooleanProperty Properties}; the matching move and resize behaviours are
 * created on demand.
 */
public class DLWindow extends GuiComponent {

    @IEvent.NotCancellable
    public record WindowOpenedEvent(DLWindowManager manager, ModalId modal) implements IEvent {};
    @IEvent.NotCancellable
    public record WindowClosedEvent(DLWindowManager manager) implements IEvent {};
    @IEvent.NotCancellable
    public record WindowActivationEvent(boolean active) implements IEvent {};

    /** Where a window appears when it is opened. */
    public enum SpawnPosition {
        /** Keep the window's current position. */
        CUSTOM,
        /** Center on the screen. */
        CENTER,
        /** Center on the {@link DLWindow#owner owner}, or on the screen if there is none. */
        OWNER_CENTER
    }

    private ModalId modalId;
    private boolean active;

    private Rectangle windowedBounds;
    private boolean applyingFullscreen;
    /** The component carrying the move behaviour: the window itself, or the handle given to {@link #moveWith}. */
    private GuiComponent moveHandleHost = this;

    /** The window may be closed with Escape. Default: true. */
    public final BooleanProperty closeOnEscape = new BooleanProperty(true);
    /** Where the window appears when it is opened. Default: centered. */
    public final Property<SpawnPosition> spawnPosition = new Property<>(SpawnPosition.CENTER);
    /** The window this one centers itself on with {@link SpawnPosition#OWNER_CENTER}. */
    public final Property<DLWindow> owner = new Property<>(null);
    /** This window will be drawn on top of other windows. Default: false. */
    public final BooleanProperty topLevel = new BooleanProperty(false);
    /** This window will be drawn behind other windows. Default: false. */
    public final BooleanProperty bottomLevel = new BooleanProperty(false);
    /** The game is paused while the window is open. Default: false. */
    public final BooleanProperty pauseGame = new BooleanProperty(false);
    /** When this window is opened, it becomes the active window. Default: true. */
    public final BooleanProperty activateOnSpawn = new BooleanProperty(true);

    /** The window can be moved around the screen. Enables an internal {@link MoveHandle}. Default: false. */
    public final BooleanProperty movable = new BooleanProperty(false);
    /** The window can be resized. Enables an internal {@link ResizeHandle}. Default: false. */
    public final BooleanProperty resizable = new BooleanProperty(false);
    /** The window covers the whole screen; movement and resizing are locked. Turning it off restores the previous bounds. Default: false. */
    public final BooleanProperty fullscreen = new BooleanProperty(false);

    /**
     * @param width  The initial width of the window in pixels.
     * @param height The initial height of the window in pixels.
     */
    public DLWindow(int width, int height) {
        super(0, 0, width, height);
        // Fullscreen and level changes do nothing until the window has a manager; fullscreen is
        // applied again in notifyOpened().
        movable.addChangeListener((o, n) -> updateMoveHandle(n));
        resizable.addChangeListener((o, n) -> updateResizeHandle(n));
        fullscreen.addChangeListener((o, n) -> applyFullscreen(n));
        topLevel.addChangeListener((o, n) -> requestReorder());
        bottomLevel.addChangeListener((o, n) -> requestReorder());
    }

    /** The hotkeys of this window. */
    public Hotkeys hotkeys() {
        return Hotkeys.of(this);
    }

    /**
     * Without a manager, a level change has no effect.
     */
    private void requestReorder() {
        DLWindowManager manager = getWindowManager();
        if (manager != null) {
            manager.bringToFront(this);
        }
    }

    private void updateMoveHandle(boolean value) {
        // Turning the flag off never creates a handle; turning it on creates one through
        // moveHandle() if needed.
        if (!value && moveHandleHost.addBehaviour(MoveHandle.class) == null) {
            return;
        }
        // A fullscreen window stays unmovable even when movable is true.
        moveHandle().enabled.set(value && !fullscreen.get());
    }

    private void updateResizeHandle(boolean value) {
        if (!value && addBehaviour(ResizeHandle.class) == null) {
            return;
        }
        resizeHandle().enabled.set(value && !fullscreen.get());
    }

    /** The window's move behaviour - created on demand, the whole window acts as drag header. */
    public MoveHandle moveHandle() {
        // When addBehaviour returns null, a handle is attached, starting enabled only if movable
        // is set and the window is not fullscreen.
        MoveHandle handle = moveHandleHost.addBehaviour(MoveHandle.class);
        if (handle == null) {
            handle = MoveHandle.attach(this);
            handle.enabled.set(movable.get() && !fullscreen.get());
        }
        return handle;
    }

    /** The window's resize behaviour - created on demand. */
    public ResizeHandle resizeHandle() {
        ResizeHandle handle = addBehaviour(ResizeHandle.class);
        if (handle == null) {
            handle = ResizeHandle.attach(this);
            handle.enabled.set(resizable.get() && !fullscreen.get());
        }
        return handle;
    }

    /**
     * Replaces the move behaviour with one driven by a dedicated {@code handle}, e.g. a custom title bar.
     * 
     * @return The new behaviour.
     */
    public MoveHandle moveWith(GuiComponent handle) {
        // The previous move behaviour is removed before attaching one driven by the given
        // component.
        moveHandleHost.removeBehaviour(MoveHandle.class);
        moveHandleHost = handle;
        MoveHandle moveHandle = MoveHandle.attach(handle, this);
        moveHandle.enabled.set(movable.get() && !fullscreen.get());
        return moveHandle;
    }

    private void applyFullscreen(boolean value) {
        DLWindowManager manager = getWindowManager();
        // Without a manager there is no screen size; notifyOpened() applies fullscreen again on
        // opening.
        if (manager == null) {
            return;
        }
        // The flag lets these setBounds calls pass the fullscreen guard; finally resets it even if
        // a call throws.
        applyingFullscreen = true;
        try {
            if (value) {
                // Windowed bounds are saved before the screen is covered, and restored once when
                // fullscreen is turned off.
                windowedBounds = Rectangle.withSize(dX(), dY(), dWidth(), dHeight());
                setBounds(0, 0, manager.screenWidth(), manager.screenHeight());
            } else if (windowedBounds != null) {
                setBounds(windowedBounds.x(), windowedBounds.y(), windowedBounds.width(), windowedBounds.height());
                windowedBounds = null;
            }
        } finally {
            applyingFullscreen = false;
        }

        // Existing handles are enabled only when leaving fullscreen with their flag set; missing
        // handles are not created.
        MoveHandle moveHandle = moveHandleHost.addBehaviour(MoveHandle.class);
        if (moveHandle != null) {
            moveHandle.enabled.set(!value && movable.get());
        }
        ResizeHandle resizeHandle = addBehaviour(ResizeHandle.class);
        if (resizeHandle != null) {
            resizeHandle.enabled.set(!value && resizable.get());
        }
    }

    /**
     * No-op unless fullscreen; passes the fullscreen guard so the window follows the given screen
     * size.
     */
    void refitFullscreen(double screenWidth, double screenHeight) {
        if (!fullscreen.get()) {
            return;
        }
        applyingFullscreen = true;
        try {
            setBounds(0, 0, screenWidth, screenHeight);
        } finally {
            applyingFullscreen = false;
        }
    }

    @Override
    public void setBounds(double x, double y, double width, double height) {
        // While fullscreen the window tracks the screen size, all other bound changes are ignored.
        if (fullscreen.get() && !applyingFullscreen) {
            return;
        }
        super.setBounds(x, y, width, height);
    }

    /** The id of the modal this window is an overlay in, if it is open. */
    public Optional<ModalId> getModalId() {
        return Optional.ofNullable(modalId);
    }

    /** Whether this window is currently the active window. */
    public boolean isActive() {
        return active;
    }

    public boolean isOpen() {
        return modalId != null;
    }

    /** Makes this window the active window of its manager. */
    public void activate() {
        DLWindowManager manager = getWindowManager();
        if (manager != null) {
            manager.activate(this);
        }
    }

    /** Closes this window through its manager. */
    public void close() {
        DLWindowManager manager = getWindowManager();
        if (manager != null) {
            manager.closeWindow(this);
        }
    }

    /** Places the window in the center of the screen. */
    public void centerOnScreen() {
        DLWindowManager manager = getWindowManager();
        if (manager == null) {
            return;
        }
        // Rounded to whole pixels: screen width 320 and window width 101 give x = round(109.5) =
        // 110.
        setPosition(Math.round((manager.screenWidth() - dWidth()) / 2.0), Math.round((manager.screenHeight() - dHeight()) / 2.0));
    }

    /** Places the window in the center of its {@link #owner}, or on the screen if there is none. */
    public void centerOnOwner() {
        DLWindow parentWindow = owner.get();
        if (parentWindow == null) {
            centerOnScreen();
            return;
        }
        // Not clamped, so a window larger than its owner can start partly off screen.
        setPosition(Math.round(parentWindow.dX() + (parentWindow.dWidth() - dWidth()) / 2.0), Math.round(parentWindow.dY() + (parentWindow.dHeight() - dHeight()) / 2.0));
    }

    /** Applies the current {@link #spawnPosition} (and {@link #fullscreen}) to the window. */
    public void applySpawnPosition() {
        // Fullscreen overrides every spawn position.
        if (fullscreen.get()) {
            DLWindowManager manager = getWindowManager();
            if (manager != null) {
                refitFullscreen(manager.screenWidth(), manager.screenHeight());
            }
            return;
        }
        switch (spawnPosition.get()) {
            case CENTER -> centerOnScreen();
            case OWNER_CENTER -> centerOnOwner();
            // CUSTOM keeps whatever position was set before opening.
            case CUSTOM -> { }
        }
    }

    /** Called when the window has been opened. */
    protected void onOpened() { }

    /** Called when the window has been closed. The window is no longer {@link #isOpen() open}. */
    protected void onClosed() { }

    void notifyOpened(DLWindowManager manager, ModalId id) {
        // Set first, so isOpen() is already true in onOpened() and for event listeners.
        this.modalId = id;
        if (fullscreen.get()) {
            // Applied here because a fullscreen change made before opening found no manager.
            applyFullscreen(true);
        }
        applySpawnPosition();
        onOpened();
        invokeEvent(this, new WindowOpenedEvent(manager, id));
    }

    void notifyClosed(DLWindowManager manager) {
        // Cleared before onClosed(), so the window already counts as closed; active is reset
        // without an activation event.
        this.modalId = null;
        this.active = false;
        onClosed();
        invokeEvent(this, new WindowClosedEvent(manager));
    }

    void notifyActivationChanged(boolean value) {
        // The event fires only on an actual change.
        if (this.active == value) {
            return;
        }
        this.active = value;
        invokeEvent(this, new WindowActivationEvent(value));
    }
}
