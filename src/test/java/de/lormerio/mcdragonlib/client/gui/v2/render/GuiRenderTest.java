/*
 * Tests the GUI drawing layer against a GuiGraphics subclass that records each host call as a
 * string and draws nothing. Each test either starts a bare DLGuiGraphics frame or renders a whole
 * window manager. It then drives clips, local space, deferred layers, theme lookup or sprite
 * renderers, and compares the recorded strings or the resulting state with values worked out from
 * the geometry. The strings are the contract: fills and scissors log corners, blits log texture
 * path and integer u,v, and item calls log the 16 px slot mapped through the pose, so scaling
 * shows in the numbers. The only shared state is Theme's default, which the theme test resets at
 * its end.
 */
package de.lormerio.mcdragonlib.client.gui.v2.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.Tooltip;
import de.lormerio.mcdragonlib.client.gui.v2.theme.Theme;
import de.lormerio.mcdragonlib.client.gui.v2.theme.VanillaRenderers;
import de.lormerio.mcdragonlib.client.gui.v2.window.DLWindow;
import de.lormerio.mcdragonlib.client.gui.v2.window.DLWindowManager;
import de.lormerio.mcdragonlib.util.DLColor;
import de.lormerio.mcdragonlib.util.math.Rectangle;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** A window frame drawn through DLGuiGraphics, then the rules of clip, local space, deferred layers, theme and sprite sheets. */
class GuiRenderTest {

    /** Records what reaches the host's GuiGraphics, which draws nothing. */
    static class RecordingGraphics extends GuiGraphics {
        /**
         * Holds one entry per host call in arrival order; tests compare whole lists, so an extra
         * or reordered call fails them.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void fill(int minX, int minY, int maxX, int maxY, int color) {
            // The colour is not logged, so only the corners are checked.
            calls.add("fill " + minX + "," + minY + "," + maxX + "," + maxY);
        }

        @Override
        public void enableScissor(int minX, int minY, int maxX, int maxY) {
            calls.add("scissor " + minX + "," + minY + "," + maxX + "," + maxY);
        }

        @Override
        public void disableScissor() {
            calls.add("unscissor");
        }

        @Override
        public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
            // Only the texture path and the sprite's origin on the sheet are logged, truncated to
            // int; screen position and size are not checked.
            calls.add("blit " + texture.getPath() + " " + (int) u + "," + (int) v);
        }

        @Override
        public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
            // Only the line count and the mouse position are logged, not the text.
            calls.add("tooltip " + lines.size() + " at " + mouseX + "," + mouseY);
        }

        @Override
        public void renderItem(ItemStack stack, int x, int y) {
            calls.add("item " + slot(x, y));
        }

        @Override
        public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
            calls.add("decorations " + slot(x, y));
        }

        /** The screen area of a 16 px item slot at x, y under the current pose. */
        private String slot(int x, int y) {
            // Both corners go through the current pose, so a scale shows as a larger extent: an
            // identity pose gives 10,20..26,36 for a slot at 10,20, and a scale of 2 about that
            // point gives 10,20..42,52.
            Vector3f from = pose().last().pose().transformPosition(new Vector3f(x, y, 0));
            Vector3f to = pose().last().pose().transformPosition(new Vector3f(x + 16, y + 16, 0));
            return (int) from.x + "," + (int) from.y + ".." + (int) to.x + "," + (int) to.y;
        }
    }

    static class Panel extends GuiComponent {
        final List<String> seen = new ArrayList<>();

        Panel(double x, double y, double width, double height) {
            super(x, y, width, height);
        }

        @Override
        protected void render(DLGuiGraphics g, double mouseX, double mouseY) {
            // Maps the local point 5,5 through the pose, which reveals the translation and scale
            // this component was drawn with; the mouse is logged as the graphics reports it, in
            // local space.
            Vector3f corner = g.pose().last().pose().transformPosition(new Vector3f(5, 5, 0));
            seen.add("mouse " + g.mouseX() + "," + g.mouseY() + " corner " + corner.x + "," + corner.y);
            // Fills the component in its own coordinates, so the logged fill is always
            // 0,0,width,height; only the scissor before it shows where it lands on screen.
            GuiUtils.fill(g, 0, 0, dWidth(), dHeight(), DLColor.WHITE);
        }
    }

    /**
     * Starts a frame on the recording graphics with the given mouse position; screenBounds and the
     * outermost clip come from this call.
     */
    private static DLGuiGraphics frame(RecordingGraphics graphics, double mouseX, double mouseY) {
        DLGuiGraphics g = new DLGuiGraphics();
        g.beginFrame(graphics, new Font(), 0, 200, 200, mouseX, mouseY);
        return g;
    }

    @Test
    void aWindowFrameDrawsItsTreeClippedAndTheHoveredTooltipLast() {
        DLWindowManager manager = new DLWindowManager();
        // The 100 by 60 window is centred in 320 by 240: (320 - 100) / 2 = 110 and (240 - 60) / 2
        // = 90.
        manager.resize(320, 240);
        DLWindow window = manager.openWindow(new DLWindow(100, 60));
        Panel child = new Panel(10, 10, 20, 10);
        window.addComponent(child);
        Tooltip.attach(child, "Hello");
        // At x 150 this panel lies past the window's 100 px width, so it must be culled and never
        // rendered.
        Panel outside = new Panel(150, 10, 20, 10);
        window.addComponent(outside);

        RecordingGraphics graphics = new RecordingGraphics();
        // The window is centred at 110,90, so the child covers 120,100 to 140,110.
        manager.mouseMoved(125, 105);
        // The mouse is moved first, so the child is hovered and its tooltip is queued during this
        // frame.
        manager.render(graphics, new Font(), 0, 125, 105);
        // The call right before the child's fill must be the scissor to the child's own screen
        // area.
        int fill = graphics.calls.indexOf("fill 0,0,20,10");
        assertEquals("scissor 120,100,140,110", graphics.calls.get(fill - 1), "the child draws in its local space, scissored to itself");
        // A single fill shows that only the child drew: the culled panel and the window itself
        // issue none.
        assertEquals(1, graphics.calls.stream().filter(call -> call.startsWith("fill")).count());
        assertTrue(outside.seen.isEmpty());
        assertEquals(1, manager.graphics().culledCount(), "the child outside its window is culled");
        assertEquals("tooltip 1 at 125,105", graphics.calls.get(graphics.calls.size() - 1), "the tooltip layer flushes after the content");

        graphics.calls.clear();
        // 200,140 is inside the window (110..210, 90..150) but outside the child (120..140,
        // 100..110), so nothing is hovered and no tooltip is drawn.
        manager.mouseMoved(200, 140);
        manager.render(graphics, new Font(), 0, 200, 140);
        assertFalse(graphics.calls.stream().anyMatch(call -> call.startsWith("tooltip")));
    }

    @Test
    void clipsIntersectAndOnlyNarrowingClipsAreScissoredAndUndone() {
        RecordingGraphics graphics = new RecordingGraphics();
        DLGuiGraphics g = frame(graphics, 0, 0);
        g.pushClip(Rectangle.withSize(10, 10, 50, 50));
        // Intersected with 10,10..60,60, the area 40,0..90,30.5 leaves 40,10..60,30.5; the scissor
        // rounds 30.5 outward to 31.
        g.pushClip(Rectangle.withSize(40, 0, 50, 30.5));
        assertEquals(Rectangle.withPoints(40, 10, 60, 30.5), g.clip());
        // The box starts at x 60, exactly on the right edge, so it touches nothing inside.
        assertFalse(g.isVisible(Rectangle.withSize(60, 10, 5, 5)), "edges are exclusive");
        // 59..64 overlaps 59..60 and 30..35 overlaps 30..30.5, so even a half-pixel overlap counts
        // as visible.
        assertTrue(g.isVisible(Rectangle.withSize(59, 30, 5, 5)));
        // This area encloses the current clip, so it narrows nothing: no scissor on push and no
        // unscissor on its pop.
        g.pushClip(Rectangle.withSize(0, 0, 100, 100));
        g.pushClip(null);
        g.popClip();
        g.popClip();
        // The three pops undo the null, the enclosing and the second clip; only the last of them
        // logs an unscissor, and the outer scissor is not issued again.
        g.popClip();
        assertEquals(Rectangle.withSize(10, 10, 50, 50), g.clip());
        g.popClip();
        // Once the stack is empty, the clip falls back to the screen bounds.
        assertEquals(g.screenBounds(), g.clip());
        // The scissor gets the requested rectangle rounded outward; enclosing and null clips scissor nothing.
        assertEquals(List.of("scissor 10,10,60,60", "scissor 40,0,90,31", "unscissor", "unscissor"), graphics.calls);
    }

    @Test
    void localSpaceFollowsComponentsAndScaleAndZOnlyGrows() {
        Panel parent = new Panel(50, 20, 100, 100);
        Panel child = new Panel(10, 10, 20, 20);
        // The child's origin is 50 + 10, 20 + 10 = 60,30 on screen, and its content is drawn at
        // twice the size from there.
        child.scale.set(2d);
        parent.addComponent(child);
        RecordingGraphics graphics = new RecordingGraphics();
        DLGuiGraphics g = frame(graphics, 80, 50);
        // renderComponents recurses into the child; the mouse 80,50 becomes (80 - 60) / 2, (50 -
        // 30) / 2 = 10,10, and local 5,5 becomes 60 + 10, 30 + 10.
        parent.renderComponents(g, 80, 50);
        // Child origin on screen 60,30 at scale 2: the mouse is at 10,10 and local 5,5 lands on 70,40.
        assertEquals("mouse 10.0,10.0 corner 70.0,40.0", child.seen.get(0));

        // At top level the frame mouse is 80,50, so the offset 30,40 leaves 50,10.
        g.pushLocalSpace(30, 40);
        assertEquals(50.0, g.mouseX());
        assertEquals(10.0, g.mouseY());
        // m32 is the z translation of the JOML matrix.
        float firstZ = g.pose().last().pose().m32();
        g.popLocalSpace();
        g.pushLocalSpace(30, 40);
        // The same offset pushed again gets a higher z, so z follows push order, not position.
        assertTrue(g.pose().last().pose().m32() > firstZ, "a later draw gets a higher z");
        g.popLocalSpace();
        // Popping restores the mouse as it was before the push.
        assertEquals(80.0, g.mouseX());

        graphics.calls.clear();
        // With scale 2 the 16 px slot spans 32 px from 10,20, giving 42,52; the final true makes
        // decorations log too.
        GuiUtils.item(g, new ItemStack(1), 10, 20, 2f, true);
        assertEquals(List.of("item 10,20..42,52", "decorations 10,20..42,52"), graphics.calls, "scaled from its top-left at x, y");
    }

    @Test
    void deferredOperationsRunByLayerThenInOrderIncludingOnesQueuedDuringTheFlush() {
        DLGuiGraphics g = frame(new RecordingGraphics(), 0, 0);
        List<String> ran = new ArrayList<>();
        g.defer(LayerRegistry.TOOLTIP, () -> ran.add("tooltip"));
        g.defer(LayerRegistry.POPUP, () -> {
            ran.add("popup");
            // Queued while the flush runs, this content item runs last, after the tooltip, instead
            // of joining the content layer that has already run.
            g.defer(LayerRegistry.CONTENT, () -> ran.add("late content"));
        });
        g.defer(LayerRegistry.CONTENT, () -> ran.add("content 1"));
        g.defer(LayerRegistry.CONTENT, () -> ran.add("content 2"));
        g.flushDeferred();
        // Content runs first in queue order, then popup, then tooltip.
        assertEquals(List.of("content 1", "content 2", "popup", "tooltip", "late content"), ran);
        assertFalse(g.hasDeferred());
    }

    @Test
    void themeValuesComeFromOverridesThenAncestorsThenTheDefaultThemeThenTheFallback() {
        DLColor red = DLColor.fromInt(0xFFFF0000);
        DLColor green = DLColor.fromInt(0xFF00FF00);
        DLColor blue = DLColor.fromInt(0xFF0000FF);
        // Red is the fallback, so it is resolved while no theme holds this key.
        Theme.Key<DLColor> key = Theme.key("test_color", red);
        Panel parent = new Panel(0, 0, 10, 10);
        Panel child = new Panel(0, 0, 10, 10);
        parent.addComponent(child);
        assertEquals(red, child.getThemeValue(key));

        Theme base = Theme.builder().set(key, green).build();
        // The new default is a copy of base plus ACCENT, so key is found only through base.
        Theme.setDefault(base.copy().set(Theme.ACCENT, blue).build());
        assertEquals(green, child.getThemeValue(key), "a theme finds its parent's entries");
        parent.overrideThemeKey(key, blue);
        // A parent's override wins over the default theme.
        assertEquals(blue, child.getThemeValue(key));
        child.overrideThemeKey(key, red);
        // The child's own override wins over its parent's.
        assertEquals(red, child.getThemeValue(key));
        assertEquals(blue, parent.getThemeValue(key), "an override reaches down, not up");
        parent.inheritsTheme.set(false);
        // With inheritance off, the parent skips the default theme too: ACCENT resolves its
        // fallback, not blue.
        assertEquals(Theme.ACCENT.fallback(), parent.getThemeValue(Theme.ACCENT), "no inheritance resolves the fallback");
        assertNull(base.find(Theme.key("test_color", blue)), "a key with another fallback is another entry");
        // Resets the static default so later tests see Theme.DEFAULT.
        Theme.setDefault(null);
        assertEquals(Theme.DEFAULT, Theme.getDefault());
    }

    @Test
    void vanillaRenderersPickTheirSpritesByState() {
        RecordingGraphics graphics = new RecordingGraphics();
        DLGuiGraphics g = frame(graphics, 0, 0);
        Panel button = new Panel(0, 0, 100, 20);
        // Each call logs one blit whose u,v is the sprite for the state: plain, then hovered, then
        // a disabled horizontal scroll thumb.
        VanillaRenderers.BUTTON.render(g, button, 0, 0, 100, 20);
        button.setHovered(true);
        VanillaRenderers.BUTTON.render(g, button, 0, 0, 100, 20);
        button.enabled.set(false);
        button.setHovered(false);
        VanillaRenderers.SCROLL_THUMB_HORIZONTAL.render(g, button, 0, 0, 100, 20);
        // A null sprite logs nothing, as the expected list has no fourth entry.
        GuiUtils.sprite(g, null, 0, 0, 10, 10);
        assertEquals(List.of("blit textures/gui/vanilla_button.png 0,0", "blit textures/gui/vanilla_button.png 0,20",
                "blit textures/gui/vanilla_scrollbar.png 24,12"), graphics.calls);
    }
}
