package de.lormerio.mcdragonlib.client.gui.v2.window;

import com.mojang.blaze3d.systems.RenderSystem;

import de.lormerio.mcdragonlib.DragonLib;
import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.Tooltip;
import de.lormerio.mcdragonlib.client.gui.v2.dnd.DragSession;
import de.lormerio.mcdragonlib.client.gui.v2.input.Hotkeys;
import de.lormerio.mcdragonlib.client.gui.v2.input.InputRouter;
import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;
import de.lormerio.mcdragonlib.util.properties.BooleanProperty;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

import org.lwjgl.glfw.GLFW;

/**
 * Manages windows, modal layers and popups of a screen.
 * <p>
 * A window manager owns:
 * <ul>
 *   <li>the {@link #root() root} pane, which fills the whole screen and contains
 *       the modal layers,</li>
 *   <li>a {@link #popupRoot() popup root} pane in which popups are rendered and
 *       hit-tested above everything else, and</li>
 *   <li>the single shared {@link InputRouter} that drives interaction, focus and
 *       drag&amp;drop for all of them.</li>
 * </ul>
 * </p>
 * <h3>Modal layers</h3>
 * <p>
 * Every opened window lands in the <em>current</em> {@link ModalLayer}. Opening
 * further windows extends the current layer, so multiple windows can be open and
 * interacted with at the same time. Opening a blocking modal instead creates a
 * new layer on top, suspending the layer below until the modal is closed.
 * </p>
 * <p>
 * Activation changes of a layer are delivered to its <em>active</em> window.
 * </p>
 * <h3>Frame cycle</h3>
 * <ol>
 *   <li>{@link #resize(int, int)} — screen size changed; components reflow.</li>
 *   <li>{@link #tick()} — once per game tick.</li>
 *   <li>mouse / keyboard input — forwarded to the {@link InputRouter}.</li>
 *   <li>{@link #render(GuiGraphics, Font, float, double, double)} — layout, draw
 *       and flush the deferred batches.</li>
 * </ol>
 * <p>
 * Windows are wired up via {@link DLWindow#setWindowManager} (done by
 * {@link #openWindow}). A close handler is invoked once the last modal layer was
 * closed, e.g. to close the game screen.
 * </p>
 */
public class DLWindowManager {

    /**
     * Transparent, non-interactive root container that does not clip.
     */
    private static final class Pane extends GuiComponent {
        /**
         * Starts at zero size until resize sets the screen size. Clipping is off so nothing drawn
         * outside the bounds is cut away, and hit testing is off so the pane itself never takes
         * pointer input; only its children can.
         */
        private Pane() {
            super(0, 0, 0, 0);
            clipsChildren.set(false);
            clipsContent.set(false);
            hitTestVisible.set(false);
        }
    }

    /** Root of the whole component tree. */
    private final Pane root = new Pane();

    /** Persistent layer for popups; kept in front of all modal layers. */
    private final Pane popupRoot = new Pane();

    /** Drives hover, focus and drag&drop for all windows. */
    private final InputRouter router = new InputRouter();

    /** The modal layer stack, bottom to top. The last entry is the current one. */
    private final List<ModalLayer> layers = new ArrayList<>();

    /** All currently open popups in opening order (bottom to top), across layers. */
    private final List<DLPopup> popups = new ArrayList<>();

    /** Work queued from outside the frame cycle, drained at the next tick/render. */
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

    /**
     * One instance serves every frame; render restarts it with beginFrame before any drawing.
     */
    private final DLGuiGraphics graphics = new DLGuiGraphics();

    /** Screen size last passed to {@link #resize}, used to refit spawning windows. */
    private int screenWidth;
    /**
     * Both stay 0 until the first resize, so a layer created before that gets a zero-sized pane
     * until the next resize reaches it.
     */
    private int screenHeight;

    /**
     * Starts true so the very first render lays out the tree even if nothing requested it.
     */
    private boolean layoutRequested = true;
    /**
     * May stay null; closeIfEmpty then does nothing when the last layer goes away.
     */
    private Consumer<DLWindowManager> closeHandler;

    /**
     * Whether the previous screen should be shown when this manager closes.
     * Defaults to {@code true}.
     */
    public final BooleanProperty showPreviousScreenOnClose = new BooleanProperty(true);

    /**
     * When enabled, <em>Tab</em> / <em>Shift+Tab</em> traverses focusable
     * components if the key was not consumed. Defaults to {@code true}.
     */
    public final BooleanProperty focusTraversal = new BooleanProperty(true);

    /**
     * The popup root is added first and so starts behind later layer panes; createLayer brings it
     * back to the front after adding each new pane.
     */
    public DLWindowManager() {
        root.setWindowManager(this);
        root.addComponent(popupRoot);
    }

    public GuiComponent root() {
        return root;
    }

    public GuiComponent popupRoot() {
        return popupRoot;
    }

    public InputRouter router() {
        return router;
    }

    public DLGuiGraphics graphics() {
        return graphics;
    }

    /** Global hotkey registry of this UI tree. */
    public Hotkeys hotkeys() {
        return Hotkeys.of(root);
    }

    public int screenWidth() {
        return screenWidth;
    }

    public int screenHeight() {
        return screenHeight;
    }

    /** Sets the handler that is invoked once the last modal layer was closed. */
    public void setCloseHandler(Consumer<DLWindowManager> handler) {
        this.closeHandler = handler;
    }

    /** Requests a layout pass for the next rendered frame. */
    public void requestLayout() {
        layoutRequested = true;
    }

    /**
     * Queues work from outside the frame cycle (e.g. network callbacks). The task
     * runs at the start of the next {@link #tick()} or {@link #render} call and
     * shares the GUI thread with all other screen work.
     */
    public void invokeLater(Runnable task) {
        pendingTasks.add(task);
    }

    // Lifecycle
    // ------------------------------------------------------------------

    public void resize(int screenWidth, int screenHeight) {
        // The fields are stored before the loop because repositionAfterResize reads them, not the
        // parameters.
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        root.setSize(screenWidth, screenHeight);
        popupRoot.setSize(screenWidth, screenHeight);
        // Layer panes are resized before their windows are repositioned. Only layers present now
        // are reached; later layers take the stored size in createLayer.
        for (ModalLayer layer : layers) {
            layer.resize(screenWidth, screenHeight);
            for (DLWindow window : layer.getWindows()) {
                repositionAfterResize(window);
            }
        }
        // Open popups are closed whenever the screen geometry changes.
        closeAllPopups();
        requestLayout();
    }

    /**
     * Keeps a window sensible after the screen geometry changed. Spawning windows
     * are re-positioned according to their spawn policy, fullscreen windows are
     * refitted, and windows at custom positions are clamped to stay reachable.
     */
    private void repositionAfterResize(DLWindow window) {
        // Fullscreen is checked first, so a fullscreen window is refitted even if it also has a
        // spawn policy.
        if (window.fullscreen.get()) {
            window.refitFullscreen(screenWidth, screenHeight);
        } else if (window.spawnPosition.get() != DLWindow.SpawnPosition.CUSTOM) {
            window.applySpawnPosition();
        } else {
            // Keeps the window fully on screen where it fits. Example: screen 800 wide, window 300
            // wide gives maxX 500, so x 650 becomes 500 and x -20 becomes 0. A window wider than
            // the screen gets maxX 0 and is pinned to the left edge.
            double maxX = Math.max(0, screenWidth - window.dWidth());
            double maxY = Math.max(0, screenHeight - window.dHeight());
            window.setPosition(
                    Math.min(Math.max(window.dX(), 0), maxX),
                    Math.min(Math.max(window.dY(), 0), maxY));
        }
    }

    // Layers & windows
    // ------------------------------------------------------------------

    /** Unmodifiable copy of the layer stack, bottom to top. */
    public List<ModalLayer> layers() {
        // A snapshot: later opens and closes do not change the returned list.
        return List.copyOf(layers);
    }

    public int layerCount() {
        return layers.size();
    }

    public boolean hasWindows() {
        for (ModalLayer layer : layers) {
            if (!layer.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** All windows of all layers, bottom to top. Unmodifiable. */
    public List<DLWindow> allWindows() {
        // Built fresh on each call, so callers may close windows while iterating it; closeWindow
        // relies on this.
        List<DLWindow> result = new ArrayList<>();
        for (ModalLayer layer : layers) {
            result.addAll(layer.getWindows());
        }
        return Collections.unmodifiableList(result);
    }

    /** The current (topmost) modal layer, or {@code null} if empty. */
    public ModalLayer currentLayer() {
        return layers.isEmpty() ? null : layers.get(layers.size() - 1);
    }

    /** Id of the current (topmost) modal session, or {@code null} if empty. */
    public ModalId currentModalId() {
        ModalLayer layer = currentLayer();
        return layer == null ? null : layer.getId();
    }

    /** The layer with the given modal session id. */
    public Optional<ModalLayer> layerOf(ModalId id) {
        for (ModalLayer layer : layers) {
            // A null id never matches, so it yields an empty result.
            if (layer.getId().equals(id)) {
                return Optional.of(layer);
            }
        }
        return Optional.empty();
    }

    /** The layer containing the given window. */
    public Optional<ModalLayer> layerOf(DLWindow window) {
        for (ModalLayer layer : layers) {
            if (layer.contains(window)) {
                return Optional.of(layer);
            }
        }
        return Optional.empty();
    }

    /**
     * The windows of the given modal session, bottom to top. Unmodifiable;
     * empty if the session does not exist anymore.
     */
    public List<DLWindow> windowsOf(ModalId id) {
        return layerOf(id).map(ModalLayer::getWindows).orElse(List.of());
    }

    /** Whether the given modal session is blocking. {@code false} if unknown. */
    public boolean isModal(ModalId id) {
        return layerOf(id).map(ModalLayer::isModal).orElse(false);
    }

    /**
     * Creates a new layer on top and suspends the previously current one.
     * The popup root is kept in front of the new layer pane.
     */
    private ModalLayer createLayer(boolean modal) {
        // The layer below is suspended before the new one is added, so its active window gets the
        // deactivation event first.
        ModalLayer previous = currentLayer();
        if (previous != null) {
            previous.suspend();
        }
        // Every layer gets a fresh random id, even when created implicitly by openWindow.
        ModalLayer layer = new ModalLayer(ModalId.random(), modal);
        // Sized now, because resize only reaches layers that already exist.
        layer.resize(screenWidth, screenHeight);
        layers.add(layer);
        // Adding the pane puts it in front of the popup root, so the popup root must be raised
        // again to keep popups above every layer.
        root.addComponent(layer.pane());
        root.bringToFront(popupRoot);
        return layer;
    }

    /**
     * Opens a non-modal window in the <em>current</em> layer. If no layer exists
     * yet, an empty non-modal layer is created first.
     *
     * @return the window (for fluent chaining)
     */
    public <T extends DLWindow> T openWindow(T window) {
        ModalLayer layer = currentLayer();
        if (layer == null) {
            layer = createLayer(false);
        }
        return openWindow(window, layer);
    }

    /**
     * Opens a non-modal window in the given modal session.
     *
     * @return the window (for fluent chaining)
     * @throws IllegalArgumentException if no session with this id exists
     */
    public <T extends DLWindow> T openWindow(T window, ModalId id) {
        ModalLayer layer = layerOf(id)
                .orElseThrow(() -> new IllegalArgumentException("Unknown modal layer: " + id));
        return openWindow(window, layer);
    }

    /**
     * Opens a blocking modal session: a new layer with dimmed background is
     * stacked on top of the current layer, disabling it until
     * {@link #closeModal(ModalId)} is called.
     *
     * @param windows one or more windows opened together in the new session
     * @return the id of the new session
     */
    public ModalId openModal(DLWindow... windows) {
        // Varargs allow an empty call; an empty modal layer is rejected.
        if (windows.length <= 0) {
            throw new IllegalArgumentException("A modal layer needs at least one window.");
        }
        // Popups are closed first, since otherwise popups from the layer below would stay above
        // the new modal.
        closeAllPopups();
        ModalLayer layer = createLayer(true);
        // Focus is cleared so keys no longer reach a component of the suspended layer.
        router.focus(null);
        for (DLWindow window : windows) {
            openWindow(window, layer);
        }
        return layer.getId();
    }

    private <T extends DLWindow> T openWindow(T window, ModalLayer layer) {
        // The manager is set before adding and the opened notification is sent after adding, so
        // the window is already part of its layer when notified.
        window.setWindowManager(this);
        layer.add(window);
        window.notifyOpened(this, layer.getId());
        // Without activateOnSpawn the layer's current active window keeps that role, as it does in
        // a layer below a modal, where windows cannot be activated.
        if (window.activateOnSpawn.get() && layer == currentLayer()) {
            layer.setActiveWindow(window);
        }
        requestLayout();
        return window;
    }

    /**
     * Closes the given window. Windows owned by it are closed as well (owner
     * chain), popups of it and all its children are dismissed and — if it was
     * the last window of its session — the session is removed too.
     */
    public void closeWindow(DLWindow window) {
        // Windows not managed here are ignored, so closing twice is harmless.
        ModalLayer layer = layerOf(window).orElse(null);
        if (layer == null) {
            return;
        }

        // Windows owned by this one die with it.
        for (DLWindow owned : allWindows()) {
            if (owned != window && owned.owner.get() == window) {
                closeWindow(owned);
            }
        }

        detachWindow(layer, window);

        // The last window takes its layer with it. Otherwise activation passes to the topmost
        // visible window, which may be null if all are hidden; a layer below a modal gets its
        // active window when it becomes current again.
        if (layer.isEmpty()) {
            discardLayer(layer);
        } else if (layer.getActiveWindow() == null && layer == currentLayer()) {
            layer.setActiveWindow(layer.topmostWindow());
        }

        requestLayout();
        // Runs last, so the close handler only sees a fully cleaned-up stack.
        closeIfEmpty();
    }

    /** Closes a modal session with all its windows. */
    public void closeModal(ModalId id) {
        ModalLayer layer = layerOf(id).orElse(null);
        if (layer == null) {
            return;
        }
        // getWindows returns a copy, so detaching while looping is safe. No activation is
        // reassigned because the whole layer is discarded next.
        for (DLWindow window : layer.getWindows()) {
            detachWindow(layer, window);
        }
        discardLayer(layer);
        requestLayout();
        closeIfEmpty();
    }

    /** Closes the current (topmost) session if it is modal, no matter how many windows it holds. */
    public void closeCurrentModal() {
        ModalLayer layer = currentLayer();
        if (layer != null && layer.isModal()) {
            closeModal(layer.getId());
        }
    }

    /** Closes all modal sessions and all windows. */
    public void closeAll() {
        // Iterates a copy because closeModal removes layers from the list. The close handler fires
        // only after the last layer is gone.
        for (ModalLayer layer : List.copyOf(layers)) {
            closeModal(layer.getId());
        }
    }

    /** Removes a window from its session, dismissing popups and clearing input state. */
    private void detachWindow(ModalLayer layer, DLWindow window) {
        // Popups are closed while the window is still in the tree, so ownership through
        // isDescendantOf still resolves. Popups without an owner are closed as well. The manager
        // is cleared last, after the closed notification and dispose.
        closePopupsOf(window);
        router.releaseInside(window);
        layer.remove(window);
        window.notifyClosed(this);
        window.dispose();
        window.setWindowManager(null);
    }

    /**
     * Removes an (now empty) layer from the stack and reactivates the layer that
     * became current.
     */
    private void discardLayer(ModalLayer layer) {
        // After removal, currentLayer is the layer that was below.
        layers.remove(layer);
        root.removeComponent(layer.pane());
        ModalLayer current = currentLayer();
        if (current == null) {
            return;
        }
        // A layer without an active window activates its topmost one. Otherwise its existing
        // active window gets a fresh activation event through resume.
        if (current.getActiveWindow() == null) {
            current.setActiveWindow(current.topmostWindow());
        } else {
            current.resume();
        }
    }

    private void closeIfEmpty() {
        // Checked after every close path, so the handler fires each time the stack becomes empty.
        if (layers.isEmpty() && closeHandler != null) {
            closeHandler.accept(this);
        }
    }

    // Activation & stacking
    // ------------------------------------------------------------------

    /**
     * Makes the window the active window of the <em>current</em> layer if it is
     * part of it (moves it to the front of its band and fires activation
     * events). Windows of background layers cannot be activated — modals take
     * precedence.
     */
    public void activate(DLWindow window) {
        // Windows of suspended layers are ignored so a modal above keeps its precedence.
        ModalLayer layer = layerOf(window).orElse(null);
        if (layer == null || layer != currentLayer()) {
            return;
        }
        layer.setActiveWindow(window);
    }

    /** Sends the window to the back of its band within its layer. */
    public void sendToBack(DLWindow window) {
        layerOf(window).ifPresent(layer -> {
            layer.moveToBandBack(window);
            // If the window sent back was active, activation moves to the new topmost window. That
            // can be the same window when nothing else in the layer is visible above it.
            if (layer == currentLayer() && layer.getActiveWindow() == window) {
                layer.setActiveWindow(layer.topmostWindow());
            }
        });
    }

    /** Brings the window to the front of its band within its layer. */
    public void bringToFront(DLWindow window) {
        // Only restacks; activation is left unchanged.
        layerOf(window).ifPresent(layer -> layer.moveToBandFront(window));
    }

    /** The active window of the current layer, or {@code null}. */
    public DLWindow activeWindow() {
        ModalLayer layer = currentLayer();
        return layer == null ? null : layer.getActiveWindow();
    }

    /** The topmost window of the current layer, or {@code null}. */
    public DLWindow topmostWindow() {
        ModalLayer layer = currentLayer();
        return layer == null ? null : layer.topmostWindow();
    }

    /**
     * Whether any visible window in the whole stack pauses the game.
     */
    public boolean isPauseScreen() {
        // Includes windows of suspended layers below a modal.
        for (DLWindow window : allWindows()) {
            if (window.visible.get() && window.pauseGame.get()) {
                return true;
            }
        }
        return false;
    }

    // Input routing
    // ------------------------------------------------------------------

    /**
     * The root pane input is bound to: the current layer pane, or the window
     * root while no layer is open.
     */
    GuiComponent inputRoot() {
        ModalLayer layer = currentLayer();
        return layer == null ? root : layer.pane();
    }

    /** Assigns the keyboard focus owner. */
    public void focus(GuiComponent component) {
        router.focus(component);
    }

    // Popups
    // ------------------------------------------------------------------

    /**
     * Registers a popup. Popups are stored in opening (bottom-to-top) order and
     * live detached from the content tree under the {@link #popupRoot() popup
     * root}.
     */
    void addPopup(DLPopup popup) {
        // Registering the same popup twice is a no-op.
        if (popups.contains(popup)) {
            return;
        }
        popups.add(popup);
        popupRoot.addComponent(popup.content());
        requestLayout();
    }

    /** Removes a closed popup and clears all input state inside its content. */
    void removePopup(DLPopup popup) {
        // Unknown popups are ignored, so removing twice is harmless.
        if (!popups.remove(popup)) {
            return;
        }
        GuiComponent content = popup.content();
        // Input state inside the content is released before the content leaves the tree.
        router.releaseInside(content);
        popupRoot.removeComponent(content);
        requestLayout();
    }

    /** The registered popups in opening (bottom-to-top) order. Unmodifiable. */
    public List<DLPopup> popups() {
        return List.copyOf(popups);
    }

    public boolean hasPopups() {
        return !popups.isEmpty();
    }

    /** The top-most popup (last opened), or {@code null}. */
    public DLPopup topmostPopup() {
        return popups.isEmpty() ? null : popups.get(popups.size() - 1);
    }

    /** Closes all open popups. */
    public void closeAllPopups() {
        // Iterates a copy so the list may change while popups close.
        for (DLPopup popup : List.copyOf(popups)) {
            if (popup.isOpen()) {
                popup.close();
            }
        }
    }

    /** Closes all popups whose owner lies inside the given component's subtree (or that have no owner). */
    public void closePopupsOf(GuiComponent subtree) {
        for (DLPopup popup : List.copyOf(popups)) {
            GuiComponent owner = popup.owner();
            if (popup.isOpen() && (owner == null || owner.isDescendantOf(subtree))) {
                popup.close();
            }
        }
    }

    /** Whether the point lies on any *visible* popup's content. */
    private boolean isInsidePopup(double mouseX, double mouseY) {
        return popupAt(mouseX, mouseY) != null;
    }

    /**
     * The top-most popup whose *visible* content contains the point, or
     * {@code null}. Hidden (closing) popups must not capture pointer input.
     */
    private DLPopup popupAt(double mouseX, double mouseY) {
        // Scans newest first, so the latest opened popup wins where popups overlap.
        for (int i = popups.size() - 1; i >= 0; i--) {
            GuiComponent content = popups.get(i).content();
            if (content.visible.get() && content.containsScreenPoint(mouseX, mouseY)) {
                return popups.get(i);
            }
        }
        return null;
    }

    /** The root of the given popup and the roots of all popups owning it, transitively. */
    private Set<DLPopup> ownerChain(DLPopup popup) {
        // A null popup gives an empty set, which then keeps no popup from being light-dismissed.
        Set<DLPopup> roots = new HashSet<>();
        DLPopup current = popup == null ? null : popup.root();
        // Set.add returns false on a repeat, so an ownership cycle ends the walk instead of
        // looping forever.
        while (current != null && roots.add(current)) {
            current = popupOwning(current.owner());
        }
        return roots;
    }

    /** The root of the first registered popup whose content contains the component, or {@code null}. */
    private DLPopup popupOwning(GuiComponent component) {
        if (component == null) {
            return null;
        }
        // The first match in opening order wins.
        for (DLPopup popup : popups) {
            if (component.isDescendantOf(popup.content())) {
                return popup.root();
            }
        }
        return null;
    }

    /**
     * Closes all open, light-dismiss popups whose root is neither the given
     * press target's popup itself nor in its owner chain. Returns whether any
     * popup was dismissed.
     */
    private boolean dismissLightPopups(DLPopup hit) {
        Set<DLPopup> keep = ownerChain(hit);
        boolean closed = false;
        for (DLPopup popup : List.copyOf(popups)) {
            // Compares roots, so every popup under a kept root survives together with it.
            if (popup.isOpen() && popup.lightDismiss.get() && !keep.contains(popup.root())) {
                popup.close();
                closed = true;
            }
        }
        return closed;
    }

    /**
     * Picks the pointer (hover/click) scope root for the current mouse position:
     * popups capture pointer input on their *visible* content, everything else
     * falls through to the input root.
     */
    private GuiComponent pointerRoot(double mouseX, double mouseY) {
        return !popups.isEmpty() && isInsidePopup(mouseX, mouseY) ? popupRoot : inputRoot();
    }

    /**
     * The keyboard scope root: the top-most popup, else the active window, else
     * the layer/root content. This way popups receive key and char events while
     * keys never reach windows hidden beneath them.
     */
    private GuiComponent keyboardScope() {
        // The topmost popup takes keys wherever the pointer is.
        DLPopup popup = topmostPopup();
        if (popup != null) {
            return popup.content();
        }
        DLWindow window = activeWindow();
        return window != null ? window : inputRoot();
    }

    // Frame cycle & input pass-through
    // ------------------------------------------------------------------

    /** Lays out all components starting at {@link #root()}, if a layout pass was requested. */
    public void performLayout() {
        if (!layoutRequested) {
            return;
        }
        // The flag is cleared before layout, so a request made during applyLayout schedules
        // another pass next frame instead of being lost.
        layoutRequested = false;
        root.applyLayout();
    }

    /**
     * Draws the whole GUI for one frame: queued tasks, layout, recursive
     * rendering, hover tooltip, drag ghost and final flush of all deferred
     * batches.
     *
     * @param partialTick fraction of the current game tick (render interpolation)
     */
    public void render(GuiGraphics guiGraphics, Font font, float partialTick, double mouseX, double mouseY) {
        render(guiGraphics, font, partialTick, mouseX, mouseY, null);
    }

    /**
     * Like {@link #render(GuiGraphics, Font, float, double, double)}, but draws
     * a content underlay *inside* the frame (before the component tree, tooltip
     * and drag ghost). The underlay therefore shares the frame's
     * {@link DLGuiGraphics} and deferred batches.
     */
    public void render(GuiGraphics guiGraphics, Font font, float partialTick, double mouseX, double mouseY, Consumer<DLGuiGraphics> underlay) {
        // Queued tasks run before layout so their changes are laid out and drawn in this same
        // frame.
        runPendingTasks();
        performLayout();

        // Depth test and depth writes are forced on before the first batch is
        // drawn, regardless of what the previous rendering left behind.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);

        // The frame is started before the underlay, which therefore draws into the same batches as
        // the tree.
        graphics.beginFrame(guiGraphics, font, partialTick, screenWidth, screenHeight, mouseX, mouseY);
        if (underlay != null) {
            underlay.accept(graphics);
        }
        root.renderComponents(graphics, mouseX, mouseY);
        // Tooltip and drag ghost follow the tree so they draw above it; flushDeferred comes only
        // after all drawing.
        renderHoveredTooltip(mouseX, mouseY);

        DragSession session = router.dragSession();
        if (session != null) {
            session.renderGhost(graphics);
        }

        graphics.flushDeferred();
        graphics.flushDebugOverlay();
        guiGraphics.flush(); // flush any non-deferred 2D batches
    }

    /**
     * Renders the tooltip of the hovered component — of the hovered component
     * itself first, otherwise of its parent chain, so whole sections can be
     * described while individual children stay untouched. Suppressed during
     * drags.
     */
    private void renderHoveredTooltip(double mouseX, double mouseY) {
        if (router.isDragging()) {
            return;
        }
        // At most one tooltip is drawn per frame: the first non-empty one found along the first
        // hover entries and their parents.
        for (GuiComponent hovered : router.hoverStack()) {
            GuiComponent current = hovered;
            while (current != null) {
                Tooltip tooltip = Tooltip.of(current);
                if (!tooltip.isEmpty()) {
                    tooltip.render(graphics, mouseX, mouseY);
                    return;
                }
                current = current.getParent().orElse(null);
            }
        }
    }

    /** Runs queued tasks and ticks the whole component tree. */
    public void tick() {
        runPendingTasks();
        root.tick();
    }

    private void runPendingTasks() {
        Runnable task;
        // Drains until empty, so a task queued by a running task also runs in this pass. A failing
        // task is logged and the rest still run; only Exception is caught, not Error.
        while ((task = pendingTasks.poll()) != null) {
            try {
                task.run();
            } catch (Exception e) {
                DragonLib.LOGGER.error("Error while running a queued GUI task.", e);
            }
        }
    }

    /**
     * Forwards pointer movement to the router, scoped to the popup root when the
     * pointer is over a visible popup, otherwise to the input root.
     */
    public void mouseMoved(double mouseX, double mouseY) { router.mouseMoved(pointerRoot(mouseX, mouseY), mouseX, mouseY); }

    /**
     * A press outside light-dismiss popups dismisses them and is consumed;
     * presses inside a popup's chain dismiss unrelated popups but pass through
     * to the content.
     */
    public boolean mousePressed(double mouseX, double mouseY, int button) {
        // The hit popup is found before dismissing, so the popup under the pointer and its owner
        // chain survive the press.
        DLPopup hit = popupAt(mouseX, mouseY);
        // A press outside all popups that dismissed something is consumed. A press that dismissed
        // nothing, or one inside a popup, passes on.
        if (dismissLightPopups(hit) && hit == null) {
            return true;
        }
        // Chosen after dismissal, so a press outside every visible popup goes to the input root.
        GuiComponent target = pointerRoot(mouseX, mouseY);
        boolean handled = router.mousePressed(target, mouseX, mouseY, button);
        // A handled press outside popups activates the window containing the pressed component.
        if (handled && target != popupRoot) {
            // Presses inside popups never change window activation.
            windowOf(router.pressedComponent()).ifPresent(this::activate);
        }
        return handled;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return router.mouseReleased(pointerRoot(mouseX, mouseY), mouseX, mouseY, button);
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return router.mouseDragged(pointerRoot(mouseX, mouseY), mouseX, mouseY, button, deltaX, deltaY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        return router.mouseScrolled(pointerRoot(mouseX, mouseY), mouseX, mouseY, deltaX, deltaY);
    }

    /**
     * Keyboard events go to the top-most popup if one is open, else to the
     * active window, else to the root content. The router handles the key
     * first; otherwise <em>Tab</em> advances focus when the traversal is
     * enabled.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (router.keyPressed(root, keyboardScope(), keyCode, scanCode, modifiers)) {
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_TAB && focusTraversal.get()) {
            return router.focusNext(keyboardScope(), (modifiers & GLFW.GLFW_MOD_SHIFT) != 0);
        }
        return false;
    }

    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        return router.keyReleased(root, keyboardScope(), keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char codePoint, int modifiers) {
        return router.charTyped(root, keyboardScope(), codePoint, modifiers);
    }

    /**
     * Paths dropped onto the screen, routed to the input root.
     */
    public boolean filesDropped(List<Path> paths) {
        return router.filesDropped(inputRoot(), paths);
    }

    /**
     * Escape priority: the top-most popup closes first if its close-on-escape
     * flag allows it (otherwise the event is not consumed); else the active (or
     * topmost) window of the current layer closes if its close-on-escape flag is
     * set — a modal layer closes as a whole.
     *
     * @return {@code true} if a popup or window consumed the event
     */
    public boolean escapePressed() {
        // Only the topmost popup is considered; if it refuses, escape is not consumed and no
        // window closes either.
        DLPopup popup = topmostPopup();
        if (popup != null) {
            if (!popup.closeOnEscape.get()) {
                return false;
            }
            popup.close();
            return true;
        }
        ModalLayer layer = currentLayer();
        if (layer == null) {
            return false;
        }
        DLWindow window = layer.getActiveWindow() != null ? layer.getActiveWindow() : layer.topmostWindow();
        if (window != null && window.closeOnEscape.get()) {
            // A modal session closes as a whole, including its windows other than this one.
            if (layer.isModal()) {
                closeModal(layer.getId());
            } else {
                closeWindow(window);
            }
            return true;
        }
        return false;
    }

    /** Called by the owning screen once it is closed (e.g. via {@code onClose}). */
    public void onClosed() {
        // Popups and input state are cleared before the windows close. The close handler only runs
        // if at least one layer still existed.
        closeAllPopups();
        router.clearState();
        closeAll();
    }

    private static Optional<DLWindow> windowOf(GuiComponent component) {
        // Empty for a null component, such as a press that left no pressed component.
        return component == null ? Optional.empty() : component.getParent(DLWindow.class);
    }
}
