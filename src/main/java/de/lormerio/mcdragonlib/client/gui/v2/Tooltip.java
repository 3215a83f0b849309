/*
 * Immutable tooltip value plus helpers that bind one to a GUI component through a Source
 * behaviour. A Source holds a fixed tooltip and an optional supplier, and resolve prefers the
 * supplier, so attaching a fixed tooltip clears it. Rendering is deferred to the tooltip layer and
 * skipped when there are no lines.
 */
package de.lormerio.mcdragonlib.client.gui.v2;

import de.lormerio.mcdragonlib.client.gui.v2.behaviour.AbstractBehaviour;
import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;
import de.lormerio.mcdragonlib.client.gui.v2.render.GuiUtils;
import de.lormerio.mcdragonlib.client.gui.v2.render.LayerRegistry;
import de.lormerio.mcdragonlib.util.TextUtils;
import de.lormerio.mcdragonlib.util.properties.Property;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

public record Tooltip(List<? extends FormattedText> lines, int maxWidth) {

    public static final int DEFAULT_MAX_WIDTH = 200;
    public static final Tooltip EMPTY = new Tooltip(List.of(), DEFAULT_MAX_WIDTH);

    public static Tooltip of(String text) {
        return new Tooltip(List.of(TextUtils.text(text)), DEFAULT_MAX_WIDTH);
    }

    public static Tooltip of(Component... lines) {
        return new Tooltip(List.of(lines), DEFAULT_MAX_WIDTH);
    }

    public static Tooltip of(List<? extends FormattedText> lines) {
        // List.copyOf snapshots the caller's list, so later edits to it do not change the tooltip;
        // null elements are rejected.
        return new Tooltip(List.copyOf(lines), DEFAULT_MAX_WIDTH);
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }


    public void render(DLGuiGraphics g, double mouseX, double mouseY) {
        if (isEmpty()) {
            return;
        }
        // The mouse position is captured now, while the drawing itself runs when the deferred
        // TOOLTIP layer is drawn.
        g.defer(LayerRegistry.TOOLTIP, () -> GuiUtils.tooltip(g, mouseX, mouseY, lines, maxWidth));
    }


    public static Tooltip of(GuiComponent component) {
        Source source = component.addBehaviour(Source.class);
        // A component without a Source yields EMPTY instead of null.
        return source == null ? EMPTY : source.resolve();
    }

    public static Source attach(GuiComponent component, Tooltip tooltip) {
        Source source = component.addBehaviour(Source.class);
        if (source == null) {
            source = component.addBehaviour(new Source(tooltip));
        } else {
            source.tooltip.set(tooltip);
            // Clearing the supplier lets the new fixed tooltip win in resolve.
            source.provider.set(null);
        }
        return source;
    }

    public static Source attach(GuiComponent component, String text) {
        return attach(component, of(text));
    }

    public static Source attach(GuiComponent component, Component... lines) {
        return attach(component, of(lines));
    }

    public static Source attach(GuiComponent component, Supplier<Tooltip> supplier) {
        Source source = component.addBehaviour(Source.class);
        if (source == null) {
            source = component.addBehaviour(new Source(EMPTY));
        }
        // The supplier now outranks whatever fixed tooltip the Source holds.
        source.provider.set(supplier);
        return source;
    }

    public static final class Source extends AbstractBehaviour {

        public final Property<Tooltip> tooltip;
        public final Property<Supplier<Tooltip>> provider = new Property<>(null);

        public Source(Tooltip tooltip) {
            this.tooltip = new Property<>(tooltip != null ? tooltip : EMPTY);
        }

        /**
         * Null from the supplier or the property falls back to EMPTY, so callers never receive
         * null.
         */
        public Tooltip resolve() {
            Supplier<Tooltip> supplier = provider.get();
            if (supplier != null) {
                Tooltip dynamic = supplier.get();
                return dynamic == null ? EMPTY : dynamic;
            }
            Tooltip t = tooltip.get();
            return t == null ? EMPTY : t;
        }
    }
}
