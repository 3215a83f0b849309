/*
 * Builds small trees of Box components and compares their bounds with hand-computed rectangles.
 * Each case sets properties, calls applyLayout or measure, and reads dX, dY, dWidth and dHeight
 * through bounds. A property change only marks a component dirty, so new bounds appear only after
 * applyLayout, and listeners registered after the first layout record only what later changes
 * fire. Box counts measureContent runs and notes render, so cache hits and skipped renders can be
 * observed.
 */
package de.lormerio.mcdragonlib.client.gui.v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lormerio.mcdragonlib.client.gui.v2.event.GuiEvents;
import de.lormerio.mcdragonlib.client.gui.v2.input.MoveHandle;
import de.lormerio.mcdragonlib.client.gui.v2.layout.BorderLayout;
import de.lormerio.mcdragonlib.client.gui.v2.layout.FlowLayout;
import de.lormerio.mcdragonlib.client.gui.v2.layout.GridLayout;
import de.lormerio.mcdragonlib.client.gui.v2.layout.StackLayout;
import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;
import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.math.Size;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.Test;

/** The component tree with its layouts, and the rules of bounds, sizes, anchors, caches and events. */
class GuiComponentLayoutTest {

    static class Box extends GuiComponent {
        /**
         * Counts real measureContent runs, so a cached measure can be told apart from a recomputed
         * one.
         */
        int measured;
        /**
         * Set whenever render runs; a consumed RenderEvent leaves it false.
         */
        boolean drawn;

        Box(double x, double y, double width, double height) {
            super(x, y, width, height);
        }

        /**
         * Returns this, so a box can be built and attached in one expression.
         */
        Box in(GuiComponent parent) {
            parent.addComponent(this);
            return this;
        }

        @Override
        protected Size measureContent(double availableWidth, double availableHeight) {
            measured++;
            return super.measureContent(availableWidth, availableHeight);
        }

        @Override
        protected void render(DLGuiGraphics g, double mouseX, double mouseY) {
            drawn = true;
        }
    }

    /**
     * Bounds relative to the parent's content area: a child at 0,0 of a parent with padding 5 is
     * on screen at 5.
     */
    private static Rectangle bounds(GuiComponent c) {
        return Rectangle.withSize(c.dX(), c.dY(), c.dWidth(), c.dHeight());
    }

    @Test
    void stackAndGridArrangeTheTreeAndARootResizeLaysItOutAgain() {
        Box root = new Box(0, 0, 200, 100);
        // Padding 5 on each side leaves a content area of 190 by 90.
        root.padding.set(Insets.of(5));
        StackLayout stack = new StackLayout(StackLayout.Direction.VERTICAL, 2);
        root.layout.set(stack);
        Box header = new Box(0, 0, 50, 10).in(root);
        Box grid = new Box(0, 0, 0, 0).in(root);
        grid.widthMode.set(SizeMode.FILL);
        grid.heightMode.set(SizeMode.FILL);
        grid.layout.set(new GridLayout(2));
        List<Box> cells = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            cells.add(new Box(0, 0, 10, 10).in(grid));
        }
        cells.get(3).margin.set(Insets.of(1));
        Box footer = new Box(0, 0, 30, 20).in(root);

        root.applyLayout();
        // Content area 190x90: the FILL child takes what header, footer and two gaps leave (90 - 34).
        assertEquals(Rectangle.withSize(0, 0, 50, 10), bounds(header));
        assertEquals(Rectangle.withSize(0, 12, 190, 56), bounds(grid));
        // The grid starts after the header and one gap at 10 + 2; the footer follows at 12 + 56 +
        // 2 = 70.
        assertEquals(Rectangle.withSize(0, 70, 30, 20), bounds(footer));
        // 2x2 cells of 95x28, the last one shrunk by its margin.
        assertEquals(Rectangle.withSize(95, 0, 95, 28), bounds(cells.get(1)));
        assertEquals(Rectangle.withSize(0, 28, 95, 28), bounds(cells.get(2)));
        // Margin 1 moves the cell to 95 + 1, 28 + 1 and takes 2 off each side: 93 by 26.
        assertEquals(Rectangle.withSize(96, 29, 93, 26), bounds(cells.get(3)));
        // Screen position adds the root's padding 5, the grid's offset and the cell's own offset
        // of 96 and 29.
        assertEquals(5 + 96, cells.get(3).getTransform().screenX());
        assertEquals(5 + 12 + 29, cells.get(3).getTransform().screenY());

        List<GuiEvents.BoundsChangedEvent> rootBounds = new ArrayList<>();
        List<GuiEvents.BoundsChangedEvent> gridBounds = new ArrayList<>();
        List<Size> layouts = new ArrayList<>();
        root.addEventListener(GuiEvents.BoundsChangedEvent.class, (s, e) -> rootBounds.add(e));
        grid.addEventListener(GuiEvents.BoundsChangedEvent.class, (s, e) -> gridBounds.add(e));
        root.addEventListener(GuiEvents.LayoutUpdatedEvent.class, (s, e) -> layouts.add(e.contentSize()));
        root.setSize(300, 150);
        assertEquals(1, rootBounds.size());
        assertTrue(rootBounds.get(0).sizeChanged() && !rootBounds.get(0).positionChanged());
        assertEquals(200, rootBounds.get(0).oldWidth());
        assertEquals(300, rootBounds.get(0).newWidth());
        assertTrue(layouts.isEmpty(), "a resize only marks the layout dirty");

        root.applyLayout();
        assertEquals(1, layouts.size());
        // The content area is now 290 by 140, so the grid gets 140 − 34 = 106.
        assertEquals(Rectangle.withSize(0, 12, 290, 106), bounds(grid));
        assertEquals(Rectangle.withSize(0, 120, 30, 20), bounds(footer));
        // Cells are 145 by 53; the last sits at 145 + 1, 53 + 1 and measures 143 by 51.
        assertEquals(Rectangle.withSize(146, 54, 143, 51), bounds(cells.get(3)));
        // One event, because the first layout happened before the listener was added.
        assertEquals(1, gridBounds.size());

        // A layout option re-lays out its host.
        stack.gap.set(4.0);
        root.applyLayout();
        // A gap of 4 moves the grid to 10 + 4 and leaves it 140 − 10 − 20 − 8 = 102.
        assertEquals(Rectangle.withSize(0, 14, 290, 102), bounds(grid));
        // Each row is now 102 / 2 = 51 tall.
        assertEquals(Rectangle.withSize(0, 0, 145, 51), bounds(cells.get(0)), "rows shrink with the grid: a FIXED cell measures its own size");
        assertEquals(2, layouts.size());
        root.applyLayout();
        assertEquals(2, layouts.size(), "nothing dirty, nothing arranged");
    }

    @Test
    void boundsAreClampedToMinAndMaxAndSizeModesDecideTheMeasure() {
        Box box = new Box(0, 0, 50, 50);
        box.minSize.set(Size.of(10, 10));
        box.maxSize.set(Size.of(100, 100));
        // Width 500 is cut to the maximum 100 and height 1 raised to the minimum 10; the position
        // is kept as given.
        box.setBounds(3, 4, 500, 1);
        assertEquals(Rectangle.withSize(3, 4, 100, 10), bounds(box));
        List<GuiEvents.BoundsChangedEvent> events = new ArrayList<>();
        box.addEventListener(GuiEvents.BoundsChangedEvent.class, (s, e) -> events.add(e));
        // Raising minSize re-clamps the current bounds at once and fires one event.
        box.minSize.set(Size.of(20, 20));
        assertEquals(20, box.dHeight());
        assertEquals(1, events.size());
        box.setBounds(3, 4, 100, 20);
        assertEquals(1, events.size(), "unchanged bounds fire nothing");

        assertEquals(Size.of(100, 20), box.measure(400, 300), "FIXED keeps its size");
        box.widthMode.set(SizeMode.PERCENT);
        // PERCENT asks for half the width budget: 400 gives 200, capped at 100, while 120 gives
        // 60; the height stays FIXED at 20.
        box.widthFactor.set(0.5);
        assertEquals(Size.of(100, 20), box.measure(400, 300), "PERCENT is clamped to maxSize");
        assertEquals(Size.of(60, 20), box.measure(120, 300));

        Box auto = new Box(0, 0, 1, 1);
        auto.padding.set(Insets.of(2));
        auto.widthMode.set(SizeMode.AUTO);
        auto.heightMode.set(SizeMode.AUTO);
        Box child = new Box(10, 5, 20, 10).in(auto);
        // Insets.of(0, 3) gives no top or bottom margin and 3 on each side, as the expected 33 and
        // 15 below show.
        child.margin.set(Insets.of(0, 3));
        // NoLayout: the far corner of the children plus their right margin, plus padding.
        assertEquals(Size.of(2 + 33 + 2, 2 + 15 + 2), auto.measure(500, 500));

        Box fill = new Box(0, 0, 1, 1).in(auto);
        fill.margin.set(Insets.of(5));
        fill.widthMode.set(SizeMode.FILL);
        // Here WEIGHT on the height measures like FILL: 100 − 2 × 5 = 90.
        fill.heightMode.set(SizeMode.WEIGHT);
        assertEquals(Size.of(190, 90), fill.measure(200, 100), "FILL takes the budget less its margin");
        // fill has no children, so its content measures 0 by 0.
        assertEquals(Size.of(0, 0), fill.measure(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY),
                "an unbounded FILL falls back to its content");
    }

    @Test
    void measureIsCachedForTwoBudgetsUntilTheComponentChanges() {
        Box box = new Box(0, 0, 1, 1);
        box.widthMode.set(SizeMode.AUTO);
        new Box(0, 0, 40, 20).in(box);
        box.measure(100, 100);
        box.measure(100, 100);
        box.measure(50, Double.POSITIVE_INFINITY);
        box.measure(100, 100);
        // The first two budgets fill both slots and the repeats are hits, so only two real
        // measures run.
        assertEquals(2, box.measured);
        // (100, 100) was hit last yet is the slot evicted here: slots are replaced in the order
        // they were filled, not by recent use.
        box.measure(70, 70);
        box.measure(50, Double.POSITIVE_INFINITY);
        assertEquals(3, box.measured);
        box.measure(100, 100);
        assertEquals(4, box.measured, "a third budget evicts the older slot");

        box.padding.set(Insets.of(2));
        // A padding change invalidates the cache: 40 + 2 × 2 = 44 wide, and the height stays FIXED
        // at 1.
        assertEquals(Size.of(44, 1), box.measure(100, 100));
        assertEquals(5, box.measured);
        box.getComponents().get(0).setSize(60, 20);
        // 60 + 2 × 2 = 64.
        assertEquals(Size.of(64, 1), box.measure(100, 100), "a child resized from outside invalidates the parent");
        assertEquals(6, box.measured);
    }

    @Test
    void anchorsKeepTheirDistancesWhenTheParentResizes() {
        Box parent = new Box(0, 0, 100, 100);
        Box corner = new Box(10, 10, 20, 20).in(parent);
        corner.anchor.set(EnumSet.of(Anchor.RIGHT, Anchor.BOTTOM));
        Box stretched = new Box(10, 50, 20, 10).in(parent);
        stretched.anchor.set(EnumSet.of(Anchor.LEFT, Anchor.RIGHT, Anchor.TOP));
        Box centred = new Box(40, 40, 20, 20).in(parent);
        // An empty anchor set keeps the child's offset from the parent's centre: 75 − 10 = 65 and
        // 60 − 10 = 50 after the resize.
        centred.anchor.set(EnumSet.noneOf(Anchor.class));
        // Default anchors keep the distances to the left and top edges.
        Box plain = new Box(40, 40, 20, 20).in(parent);
        parent.applyLayout();
        assertEquals(Rectangle.withSize(10, 10, 20, 20), bounds(corner));

        parent.setSize(150, 120);
        parent.applyLayout();
        // RIGHT and BOTTOM keep the far distances of 70: 150 − 70 − 20 = 60 and 120 − 70 − 20 =
        // 30.
        assertEquals(Rectangle.withSize(60, 30, 20, 20), bounds(corner));
        // LEFT and RIGHT together stretch the child: 150 − 10 − 70 = 70 wide.
        assertEquals(Rectangle.withSize(10, 50, 70, 10), bounds(stretched));
        assertEquals(Rectangle.withSize(65, 50, 20, 20), bounds(centred));
        assertEquals(Rectangle.withSize(40, 40, 20, 20), bounds(plain));

        // Moved from outside, a child keeps its new place: its distances are taken anew.
        corner.setPosition(5, 5);
        parent.applyLayout();
        assertEquals(Rectangle.withSize(5, 5, 20, 20), bounds(corner));
        parent.setSize(100, 100);
        parent.applyLayout();
        // From 5,5 in 150 by 120, the far distances are 125 and 95; in 100 by 100 that gives 100 −
        // 125 − 20 = −45 and 100 − 95 − 20 = −15.
        assertEquals(Rectangle.withSize(-45, -15, 20, 20), bounds(corner));
        // Its right distance of 70 brings the width back to 100 − 10 − 70 = 20.
        assertEquals(Rectangle.withSize(10, 50, 20, 10), bounds(stretched));
    }

    @Test
    void flowWrapsLinesAndBorderFillsItsRegions() {
        Box flowHost = new Box(0, 0, 70, 100);
        FlowLayout flow = new FlowLayout();
        flow.horizontalGap.set(2.0);
        flow.verticalGap.set(3.0);
        flowHost.layout.set(flow);
        Box a = new Box(0, 0, 30, 10).in(flowHost);
        Box b = new Box(0, 0, 30, 12).in(flowHost);
        Box c = new Box(0, 0, 30, 10).in(flowHost);
        Box wide = new Box(0, 0, 90, 5).in(flowHost);
        flowHost.applyLayout();
        assertEquals(Rectangle.withSize(0, 0, 30, 12), bounds(a), "children take the height of their line");
        assertEquals(Rectangle.withSize(32, 0, 30, 12), bounds(b));
        // a and b take 30 + 2 + 30 = 62 of the 70; c would end at 94, so it starts the second line
        // at 12 + 3.
        assertEquals(Rectangle.withSize(0, 15, 30, 10), bounds(c));
        // After the second line: 15 + 10 + 3 = 28.
        assertEquals(Rectangle.withSize(0, 28, 90, 5), bounds(wide), "too wide for any line: a line of its own");
        flow.lineAlignment.set(Alignment.END);
        flowHost.applyLayout();
        // END shifts each line by its free width: 70 − 62 = 8, 70 − 30 = 40, and 70 − 90 = −20 for
        // the overwide line.
        assertEquals(8, a.dX());
        assertEquals(40, c.dX());
        assertEquals(-20, wide.dX());

        Box borderHost = new Box(0, 0, 100, 80);
        BorderLayout border = new BorderLayout();
        border.gap.set(2.0);
        borderHost.layout.set(border);
        Box top = new Box(0, 0, 40, 10).in(borderHost);
        top.layoutConstraint.set(BorderLayout.Region.TOP);
        Box bottom = new Box(0, 0, 10, 8).in(borderHost);
        bottom.layoutConstraint.set(BorderLayout.Region.BOTTOM);
        Box left = new Box(0, 0, 15, 10).in(borderHost);
        left.layoutConstraint.set(BorderLayout.Region.LEFT);
        Box right = new Box(0, 0, 12, 10).in(borderHost);
        right.layoutConstraint.set(BorderLayout.Region.RIGHT);
        // A box with no constraint takes the centre region.
        Box centre = new Box(0, 0, 1, 1).in(borderHost);
        borderHost.applyLayout();
        assertEquals(Rectangle.withSize(0, 0, 100, 10), bounds(top));
        assertEquals(Rectangle.withSize(0, 72, 100, 8), bounds(bottom));
        // The sides get what top, bottom and two gaps leave: 80 − 10 − 8 − 2 × 2 = 58.
        assertEquals(Rectangle.withSize(0, 12, 15, 58), bounds(left));
        assertEquals(Rectangle.withSize(88, 12, 12, 58), bounds(right));
        // The centre runs from 15 + 2 to 88 − 2, which is 69 wide.
        assertEquals(Rectangle.withSize(17, 12, 69, 58), bounds(centre));
        // 40 is the top's width; 32 is top 10 + bottom 8 + the tallest middle child 10 + two gaps
        // of 2.
        assertEquals(Size.of(40, 32), border.measure(borderHost, 500, 500), "the widest top and the tallest side count");
    }

    @Test
    void scrollIsClampedToTheContentAndShiftsTheChildren() {
        Box view = new Box(0, 0, 50, 40);
        view.padding.set(Insets.of(0, 5));
        Box content = new Box(0, 0, 40, 100).in(view);
        Box row = new Box(0, 70, 10, 10).in(content);
        view.applyLayout();
        // Content 100 tall in a view 40 tall with no vertical padding leaves 60 to scroll.
        assertEquals(60, view.maxScrollY());
        List<GuiEvents.ScrollChangedEvent> events = new ArrayList<>();
        view.addEventListener(GuiEvents.ScrollChangedEvent.class, (s, e) -> events.add(e));
        view.setScrollY(500);
        assertEquals(60, view.scrollY());
        // The content's screen y is its own 0 minus the scroll of 60.
        assertEquals(-60, content.getTransform().screenY());
        // The row sits at 70 − 60 = 10.
        assertEquals(10, row.getTransform().screenY());
        assertEquals(70, view.getTransform().screenToContentY(10), "screen to content adds the scroll");
        assertEquals(0, view.getTransform().screenToContentX(5), "and takes off the padding");
        // The scroll moved from 0 to 60.
        assertEquals(60, events.get(0).deltaY());
        view.setScrollY(60);
        // Setting the scroll it already has fires no second event.
        assertEquals(1, events.size());
        view.scrollIntoView(content);
        assertEquals(0, view.scrollY(), "a child's top above the view scrolls up to it");
    }

    @Test
    void listenersRunByPriorityAndTheTreeFiresItsEvents() {
        Box parent = new Box(0, 0, 10, 10);
        Box box = new Box(0, 0, 10, 10);
        List<String> seen = new ArrayList<>();
        parent.addEventListener(GuiEvents.ComponentAddedEvent.class, (s, e) -> seen.add("added"));
        box.addEventListener(GuiEvents.ParentChangedEvent.class, (s, e) -> seen.add("parent " + (e.newParent().orElse(null) == parent)));
        parent.addComponent(box);
        // ComponentAddedEvent on the parent comes before ParentChangedEvent on the child.
        assertEquals(List.of("added", "parent true"), seen);

        seen.clear();
        // Higher priority runs first: the listener at 5 runs before the one at −5.
        box.addEventListener(GuiEvents.ClickEvent.class, (s, e) -> seen.add("low"), -5);
        box.addEventListener(GuiEvents.ClickEvent.class, (s, e) -> { seen.add("high"); e.consume(); }, 5);
        box.invokeEvent(box, new GuiEvents.ClickEvent(box, 0, 0));
        assertEquals(List.of("high"), seen, "a consumed event stops the lower listeners");
        // With false as the last argument both listeners run, although the high one consumes the
        // event.
        box.invokeEvent(box, new GuiEvents.ClickEvent(box, 0, 0), false);
        assertEquals(List.of("high", "high", "low"), seen);
        seen.clear();
        box.addEventListener(GuiEvents.TickEvent.class, (s, e) -> { seen.add("tick"); e.consume(); });
        box.addEventListener(GuiEvents.TickEvent.class, (s, e) -> seen.add("tick2"));
        box.invokeEvent(box, new GuiEvents.TickEvent());
        assertEquals(List.of("tick", "tick2"), seen, "a NotCancellable event reaches every listener");

        box.addEventListener(GuiEvents.EnabledChangedEvent.class, (s, e) -> seen.add("enabled " + e.enabled()));
        parent.enabled.set(false);
        assertFalse(box.isEnabled(), "a disabled ancestor disables the subtree");
        box.enabled.set(false);
        // Checked as the last entry, so it is the event fired when box's own flag is set to false.
        assertEquals("enabled false", seen.get(seen.size() - 1));

        assertNull(box.addBehaviour(MoveHandle.class), "the class form only looks up");
        // attach creates the behaviour and registers it, so the class lookup now returns the same
        // instance.
        MoveHandle handle = MoveHandle.attach(box);
        assertSame(handle, box.addBehaviour(MoveHandle.class));
        // MoveHandle brings a DragEvent listener with it.
        assertTrue(box.hasEventListeners(GuiEvents.DragEvent.class));
        box.removeBehaviour(MoveHandle.class);
        assertFalse(box.hasEventListeners(GuiEvents.DragEvent.class), "a removed behaviour takes its listeners along");
        assertNull(box.addBehaviour(MoveHandle.class));
    }

    @Test
    void tickHoldsRenderCullsAndDisposeCloses() {
        Box root = new Box(0, 0, 100, 100);
        Box inside = new Box(10, 10, 10, 10).in(root);
        Box outside = new Box(200, 200, 10, 10).in(root);
        List<String> seen = new ArrayList<>();
        inside.addEventListener(GuiEvents.MouseHoldDownEvent.class, (s, e) -> seen.add("hold " + e.ticks() + " " + e.button()));
        // Pressed with button 1 at a point inside the box.
        inside.setPressed(true, 15, 15, 1);
        for (int i = 0; i < GuiComponent.MOUSE_HOLD_INITIAL_DELAY + 1; i++) {
            root.tick();
        }
        // Hold events come only on the last two ticks of the loop, carrying tick counts 10 and 11
        // and button 1.
        assertEquals(List.of("hold 10 1", "hold 11 1"), seen);

        seen.clear();
        root.addEventListener(GuiEvents.RenderPreEvent.class, (s, e) -> seen.add("pre"));
        root.addEventListener(GuiEvents.RenderPostEvent.class, (s, e) -> seen.add("post " + root.drawn + inside.drawn));
        outside.addEventListener(GuiEvents.RenderPreEvent.class, (s, e) -> seen.add("outside"));
        DLGuiGraphics g = new DLGuiGraphics();
        g.beginFrame(new GuiGraphics(), new Font(), 0, 100, 100, 0, 0);
        root.renderComponents(g, 0, 0);
        // outside lies at 200,200, beyond the 100 by 100 root, so it is culled before any
        // RenderPreEvent reaches it.
        assertEquals(List.of("pre", "post truetrue"), seen);
        // root and inside are rendered; outside counts as culled.
        assertEquals(2, g.renderedCount());
        assertEquals(1, g.culledCount());
        inside.drawn = false;
        inside.addEventListener(GuiEvents.RenderEvent.class, (s, e) -> e.consume());
        root.renderComponents(g, 0, 0);
        assertFalse(inside.drawn, "a consumed render event replaces render()");

        inside.addEventListener(GuiEvents.CloseEvent.class, (s, e) -> seen.add("closed"));
        root.dispose();
        // dispose reaches the child, whose CloseEvent is the last entry.
        assertEquals("closed", seen.get(seen.size() - 1));
    }
}
