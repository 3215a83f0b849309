package de.lormerio.mcdragonlib.client.gui.v2.theme;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;

/**
 * Renders a component body within an already-computed bounding box.
 * The caller decides position and size.
 */
@FunctionalInterface
public interface WidgetRenderer<T extends GuiComponent> {

    /**
     * Renders the component body within the given bounds.
     *
     * @param g render context
     * @param c component to render
     * @param x left edge
     * @param y top edge
     * @param width render width
     * @param height render height
     */
    void render(DLGuiGraphics g, T c, double x, double y, double width, double height);

    /**
     * Renderer that draws nothing.
     */
    WidgetRenderer<?> NONE = (g, c, x, y, w, h) -> {
    };
}
