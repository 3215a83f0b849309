/*
 * Carries the per-frame render state for the component GUI on top of a Minecraft GuiGraphics. It
 * keeps a clip stack intersected into the current clip rect, a z cursor that only grows, and a
 * stack of local-space origins that mirrors the pose stack. beginFrame resets all of it and has to
 * run before any other call in a frame. Each begin method pushes onto these stacks and its
 * matching end pops them, so calls must nest in strict order. Work queued with defer runs in
 * flushDeferred, ordered by layer, and bounds collected while debug flags are on are drawn by
 * flushDebugOverlay.
 */
package de.lormerio.mcdragonlib.client.gui.v2.render;

import com.mojang.blaze3d.vertex.PoseStack;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.GuiDebug;
import de.lormerio.mcdragonlib.client.gui.v2.Transform;
import de.lormerio.mcdragonlib.util.DLColor;
import de.lormerio.mcdragonlib.util.math.Rectangle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public final class DLGuiGraphics {

    /**
     * Starting capacity of the clip, z and origin stacks. Each one doubles when full, so nesting
     * depth has no fixed limit; the origin stack holds three doubles per level, so it starts at
     * 48.
     */
    private static final int INITIAL_DEPTH = 16;

    private GuiGraphics graphics;
    private Font font;
    private float partialTick;

    /**
     * Empty until beginFrame sets it to the full GUI size.
     */
    private Rectangle screenBounds = Rectangle.EMPTY;
    private double screenMouseX;
    private double screenMouseY;
    // Created lazily per frame; wraps the same GuiGraphics and pose stack.
    private de.lormerio.mcdragonlib.client.util.DLGuiGraphics legacy;

    // All active clips intersect into `clip`. A clip is only scissored when it actually
    // narrows the current region, since each scissor change flushes the buffered vertices.
    private Rectangle[] clipStack = new Rectangle[INITIAL_DEPTH];
    /**
     * Parallel to clipStack: whether the push at that slot enabled a scissor, so popClip disables
     * only scissors it enabled itself.
     */
    private boolean[] clipScissored = new boolean[INITIAL_DEPTH];
    /**
     * Number of live clip levels; clipStack[i] holds the clip to restore when level i is popped.
     */
    private int clipDepth;
    private Rectangle clip = Rectangle.EMPTY;

    /**
     * Z separation per depth unit.
     */
    private double zStep = 1.0;
    /**
     * Total z advanced this frame. It never goes down, so anything drawn later sits above
     * everything drawn earlier, even after its parents have been popped.
     */
    private double zCursor;
    /**
     * The z already translated into the current pose level; advanceZ translates only by the gap
     * between this and the cursor.
     */
    private double appliedZ;
    /**
     * Saved appliedZ values, one per pushZ.
     */
    private double[] zStack = new double[INITIAL_DEPTH];
    private int zDepth;

    // Child-space origin in screen coordinates plus the resolution scale factor.
    private double[] originStack = new double[INITIAL_DEPTH * 3];
    /**
     * Each level takes three slots in originStack (x, y, scale of the parent space), so level n
     * starts at index 3n.
     */
    private int originDepth;
    private double originX, originY;
    private double originScale = 1.0;

    /**
     * order comes from a per-frame counter and breaks ties, so operations within one layer keep
     * their queue order after sorting.
     */
    private record Deferred(GuiLayer layer, int order, Runnable action) {
    }

    private final List<Deferred> deferred = new ArrayList<>();
    private int deferredOrder;

    // --- debug overlay ---------------------------------------------------------------

    private final List<Rectangle> debugClips = new ArrayList<>();
    private final List<Rectangle> debugComponents = new ArrayList<>();
    private final List<Rectangle> debugCulled = new ArrayList<>();
    /**
     * Reset only by beginFrame; flushDebugOverlay clears the rect lists but leaves these counts.
     */
    private int culledCount;
    private int renderedCount;

    // ------------------------------------------------------------------- frame lifecycle

    public void beginFrame(GuiGraphics graphics, Font font, float partialTick, double guiWidth, double guiHeight, double mouseX, double mouseY) {
        this.graphics = graphics;
        this.font = font;
        this.partialTick = partialTick;
        // Dropped so legacy() builds a fresh wrapper around this frame's GuiGraphics and partial
        // tick.
        this.legacy = null;
        this.screenBounds = Rectangle.withSize(0, 0, guiWidth, guiHeight);
        this.screenMouseX = mouseX;
        this.screenMouseY = mouseY;

        // The clip starts as the whole screen, with no scissor enabled.
        this.clip = screenBounds;
        this.clipDepth = 0;

        this.zCursor = 0;
        this.appliedZ = 0;
        this.zDepth = 0;

        this.originDepth = 0;
        this.originX = 0;
        this.originY = 0;
        this.originScale = 1.0;

        this.deferred.clear();
        this.deferredOrder = 0;

        this.debugClips.clear();
        this.debugComponents.clear();
        this.debugCulled.clear();
        this.culledCount = 0;
        this.renderedCount = 0;
    }

    // ----------------------------------------------------------------------- raw access

    public GuiGraphics graphics() {
        return graphics;
    }

    public PoseStack pose() {
        // Every pose push and translate in this class goes through this stack, which the legacy
        // wrapper shares.
        return graphics.pose();
    }

    public Font font() {
        return font;
    }

    public float partialTick() {
        return partialTick;
    }

    // ----------------------------------------------------------------------- coordinates

    public Rectangle screenBounds() {
        return screenBounds;
    }

    public double screenMouseX() {
        return screenMouseX;
    }

    public double screenMouseY() {
        return screenMouseY;
    }

    /** Cursor position in the current local space. */
    public double mouseX() {
        // Example: origin 100 with scale 2 and the cursor at screen x 140 gives local x 20.
        return (screenMouseX - originX) / originScale;
    }

    /** Cursor position in the current local space. */
    public double mouseY() {
        return (screenMouseY - originY) / originScale;
    }

    /**
     * A handle for the deprecated {@link de.lormerio.mcdragonlib.client.util.DLGuiGraphics}
     * surface. The handle shares this graphics' {@link GuiGraphics} and pose stack, so
     * pose transforms issued through either surface stay in one coherent state.
     */
    @Deprecated(forRemoval = true)
    public de.lormerio.mcdragonlib.client.util.DLGuiGraphics legacy() {
        // Built on first use and reused for the rest of the frame.
        if (legacy == null) {
            legacy = new de.lormerio.mcdragonlib.client.util.DLGuiGraphics(graphics, graphics.pose(), font, partialTick);
        }
        return legacy;
    }

    // ----------------------------------------------------------------------------- clipping

    public Rectangle clip() {
        return clip;
    }

    /**
     * Visibility test against the current clip: does the screen rect have any overlap
     * with what is drawable right now?
     */
    public boolean isVisible(Rectangle screenRect) {
        // A zero or negative size is never visible, whatever the clip.
        return screenRect.width() > 0 && screenRect.height() > 0 && screenRect.collision(clip);
    }

    public boolean isVisible(double screenX, double screenY, double w, double h) {
        // The same test without building a Rectangle. Because the comparisons are strict, a rect
        // that only touches a clip edge is not visible.
        return w > 0 && h > 0 && screenX < clip.right() && screenX + w > clip.left() && screenY < clip.bottom() && screenY + h > clip.top();
    }

    public void pushClip(Rectangle screenRect) {
        // Both arrays grow together so they stay parallel.
        if (clipDepth == clipStack.length) {
            int n = clipStack.length * 2;
            Rectangle[] s = new Rectangle[n];
            boolean[] f = new boolean[n];
            System.arraycopy(clipStack, 0, s, 0, clipStack.length);
            System.arraycopy(clipScissored, 0, f, 0, clipScissored.length);
            clipStack = s;
            clipScissored = f;
        }

        // The previous clip is saved and the flag cleared before the null check, so a null rect
        // still takes a slot and the matching popClip stays balanced.
        int slot = clipDepth++;
        clipStack[slot] = clip;
        clipScissored[slot] = false;

        if (screenRect == null) {
            return;
        }

        if (GuiDebug.showClipBounds.get()) {
            debugClips.add(screenRect);
        }

        // A rect that already encloses the current clip would not narrow it, so no scissor is set.
        // With the disableClipping debug flag the clip never changes.
        if (!GuiDebug.disableClipping.get() && !encloses(screenRect, clip)) {
            clipScissored[slot] = true;
            // The new clip is the intersection. Example: clip 0,0 to 320,240 and rect 300,10 to
            // 400,50 give 300,10 to 320,50.
            clip = Rectangle.withPoints(Math.max(clip.left(), screenRect.left()), Math.max(clip.top(), screenRect.top()), Math.min(clip.right(), screenRect.right()), Math.min(clip.bottom(), screenRect.bottom()));
            // Vertices buffered so far are drawn first, so the new scissor does not cut them.
            graphics.flush();
            // Left and top are floored and right and bottom ceiled, so the scissor rounds outward
            // to whole pixels.
            graphics.enableScissor((int) Math.floor(screenRect.left()), (int) Math.floor(screenRect.top()), (int) Math.ceil(screenRect.right()), (int) Math.ceil(screenRect.bottom()));
        }
    }

    public void pushClip(GuiComponent owner, double localX, double localY, double localW, double localH) {
        pushClip(owner.getTransform().toScreen(localX, localY, localW, localH));
    }

    public void popClip() {
        // Must pair with an earlier pushClip. It flushes before disabling the scissor so that
        // pending vertices are still drawn inside it.
        int slot = --clipDepth;
        if (clipScissored[slot]) {
            graphics.flush();
            graphics.disableScissor();
        }
        clip = clipStack[slot];
    }

    /** Clip, run the action, always pop. */
    public void withClip(GuiComponent owner, double localX, double localY, double localW, double localH, Runnable action) {
        pushClip(owner, localX, localY, localW, localH);
        try {
            action.run();
        } finally {
            popClip();
        }
    }

    // ------------------------------------------------------------------------------- depth

    public void setZStep(double step) {
        // Applies to every later advanceZ, including the 16-step and 64-step raises used by the
        // deferred and debug passes.
        this.zStep = step;
    }

    public double zStep() {
        return zStep;
    }

    /** Remember the applied z. */
    public void pushZ() {
        if (zDepth == zStack.length) {
            double[] s = new double[zStack.length * 2];
            System.arraycopy(zStack, 0, s, 0, zStack.length);
            zStack = s;
        }
        zStack[zDepth++] = appliedZ;
    }

    /** Restore the applied z; the cursor keeps its value, so later z stays monotonic. */
    public void popZ() {
        // Only appliedZ is restored. Callers pop the pose themselves, which undoes the translate
        // that advanceZ added.
        appliedZ = zStack[--zDepth];
    }

    /** Advance the z cursor and apply the pending z delta onto the current pose level. */
    public void advanceZ(double delta) {
        zCursor += delta;
        // Example: after a pop, appliedZ is 3 while the cursor is 5. A delta of 1 moves the cursor
        // to 6 and translates by 3.
        pose().translate(0, 0, zCursor - appliedZ);
        appliedZ = zCursor;
    }

    // -------------------------------------------------------------------------- transforms

    public void beginComponent(GuiComponent component) {
        Transform t = component.getTransform();
        PoseStack pose = pose();
        pose.pushPose();
        // The pose is already in the parent's local space, so the screen offset from the parent
        // origin is divided by the parent scale. Example: parent origin 50 with scale 2 and child
        // screen x 90 give a translate of 20.
        pose.translate((t.screenX() - originX) / originScale, (t.screenY() - originY) / originScale, 0);
        double scale = t.scale();
        if (scale != 1.0) {
            pose.scale((float) scale, (float) scale, 1.0f);
        }
        // The origin records contentScale, while the pose was scaled by scale. mouseX, mouseY and
        // nested local spaces work from contentScale.
        pushOrigin(t.screenX(), t.screenY(), t.contentScale());
        pushZ();
        // Each component gets its own z slot, one step above everything drawn before it.
        advanceZ(zStep);
    }

    public void endComponent(GuiComponent component) {
        // Undoes beginComponent in reverse order.
        popZ();
        popOrigin();
        pose().popPose();
    }

    public void beginSelf(GuiComponent component) {
        // A null rect here pushes a slot without clipping, so endSelf still pops evenly.
        pushClip(component.selfClipScreenRect());
    }

    public void endSelf(GuiComponent component) {
        popClip();
    }

    public void beginChildren(GuiComponent component) {
        pushClip(component.childClipScreenRect());
    }

    public void endChildren(GuiComponent component) {
        popClip();
    }

    /**
     * Enter a nested local space offset by the given local units. Keeps the current scale.
     */
    public void pushLocalSpace(double localX, double localY) {
        PoseStack pose = pose();
        pose.pushPose();
        pose.translate(localX, localY, 0);
        // Local units become screen units through the current scale. Example: origin 100, scale 2
        // and local x 5 give a new origin at 110.
        pushOrigin(originX + localX * originScale, originY + localY * originScale, originScale);
        pushZ();
        advanceZ(zStep);
    }

    public void popLocalSpace() {
        popZ();
        popOrigin();
        pose().popPose();
    }

    public void withLocalSpace(double localX, double localY, Runnable action) {
        pushLocalSpace(localX, localY);
        try {
            action.run();
        } finally {
            popLocalSpace();
        }
    }

    private void pushOrigin(double screenX, double screenY, double scale) {
        if (originDepth * 3 == originStack.length) {
            double[] s = new double[originStack.length * 2];
            System.arraycopy(originStack, 0, s, 0, originStack.length);
            originStack = s;
        }
        // Base index of this level's three slots.
        int slot = originDepth++ * 3;
        originStack[slot] = originX;
        originStack[slot + 1] = originY;
        originStack[slot + 2] = originScale;
        originX = screenX;
        originY = screenY;
        originScale = scale;
    }

    private void popOrigin() {
        int slot = --originDepth * 3;
        originX = originStack[slot];
        originY = originStack[slot + 1];
        originScale = originStack[slot + 2];
    }

    /** The absolute screen position of the current local origin. */
    public double originX() {
        return originX;
    }

    public double originY() {
        return originY;
    }

    public double originScale() {
        return originScale;
    }

    // ------------------------------------------------------------------------ deferred ops

    /**
     * Queue an operation for the layer's deferred pass, which runs when
     * {@link #flushDeferred()} is called.
     */
    public void defer(GuiLayer layer, Runnable action) {
        deferred.add(new Deferred(layer, deferredOrder++, action));
    }

    public boolean hasDeferred() {
        return !deferred.isEmpty();
    }

    /**
     * Run queued operations by ascending layer, insertion order within a layer. Each runs
     * on a raised z slot. Operations may queue further operations.
     */
    public void flushDeferred() {
        while (!deferred.isEmpty()) {
            // The list is copied and then cleared, so actions that call defer add to a fresh list.
            // The while loop then runs those actions in a later round, which is sorted on its own.
            List<Deferred> pending = new ArrayList<>(deferred);
            deferred.clear();
            // Layers compare by order and then by name; the insertion counter breaks the remaining
            // ties.
            pending.sort(Comparator.comparing(Deferred::layer).thenComparingInt(Deferred::order));

            for (Deferred d : pending) {
                PoseStack pose = pose();
                pose.pushPose();
                pushZ();
                // Raised 16 steps above the cursor. Because the cursor keeps growing, each later
                // operation lands above the ones before it.
                advanceZ(zStep * 16);
                d.action().run();
                popZ();
                pose.popPose();
            }
        }
    }

    // ------------------------------------------------------------------------------ culling

    public void notifyCulled(GuiComponent component) {
        culledCount++;
        if (GuiDebug.showComponentBounds.get()) {
            debugCulled.add(component.getTransform().screenBounds());
        }
    }

    public void notifyRendered(GuiComponent component) {
        renderedCount++;
        if (GuiDebug.showComponentBounds.get()) {
            debugComponents.add(component.getTransform().screenBounds());
        }
    }

    public int culledCount() {
        return culledCount;
    }

    public int renderedCount() {
        return renderedCount;
    }

    // -------------------------------------------------------------------------------- debug

    /** Draw the collected debug bounds on a raised z slot. */
    public void flushDebugOverlay() {
        // Nothing is pushed or drawn when no bounds were collected.
        if (debugClips.isEmpty() && debugComponents.isEmpty() && debugCulled.isEmpty()) {
            return;
        }
        PoseStack pose = pose();
        pose.pushPose();
        pushZ();
        // Raised 64 steps so the outlines sit above the content.
        advanceZ(zStep * 64);

        // Culled bounds are drawn first and clip bounds last, so clip outlines end up on top.
        drawOutlines(debugCulled, GuiDebug.culledBoundsColor.get());
        drawOutlines(debugComponents, GuiDebug.componentBoundsColor.get());
        drawOutlines(debugClips, GuiDebug.clipBoundsColor.get());

        popZ();
        pose.popPose();
        // Cleared so a second flush in the same frame draws nothing again.
        debugClips.clear();
        debugComponents.clear();
        debugCulled.clear();
    }

    private void drawOutlines(List<Rectangle> rectangles, DLColor color) {
        for (int i = 0; i < rectangles.size(); i++) {
            Rectangle r = rectangles.get(i);
            GuiUtils.border(this, r.x(), r.y(), r.width(), r.height(), 1, color);
        }
    }

    private static boolean encloses(Rectangle outer, Rectangle inner) {
        // Edges may coincide, so a rect equal to the current clip counts as enclosing it and
        // pushing it sets no scissor.
        return outer.left() <= inner.left() && outer.top() <= inner.top() && outer.right() >= inner.right() && outer.bottom() >= inner.bottom();
    }
}
