package de.lormerio.mcdragonlib.client.gui.v2.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The layer registry. Layers are registered by name with a numeric order; the built-in
 * layers are spaced 1000 apart, so further layers can slot in between.
 */
public final class LayerRegistry {

    /**
     * Keeps registration order; layers() provides the sorted view.
     */
    private static final Map<String, GuiLayer> LAYERS = new LinkedHashMap<>();
    /**
     * Replaced by a new immutable copy on every register, so a list obtained earlier keeps its old
     * contents.
     */
    private static List<GuiLayer> sorted = List.of();

    /** Base content - the whole normal component hierarchy. */
    public static final GuiLayer CONTENT = register("content", 0);
    /** Dropdowns, menus, popups. */
    public static final GuiLayer POPUP = register("popup", 1000);
    /** Drag ghost during drag-and-drop. */
    public static final GuiLayer DRAG = register("drag", 2000);
    /** Tooltips - the highest built-in layer. */
    public static final GuiLayer TOOLTIP = register("tooltip", 3000);

    private LayerRegistry() {
    }

    /** Register a layer. Re-registering an existing name returns the existing layer. */
    public static GuiLayer register(String name, int order) {
        // A repeated name keeps the first layer; the new order is ignored.
        GuiLayer existing = LAYERS.get(name);
        if (existing != null) {
            return existing;
        }

        GuiLayer layer = new GuiLayer(name, order);
        LAYERS.put(name, layer);

        List<GuiLayer> next = new ArrayList<>(LAYERS.values());
        Collections.sort(next);
        sorted = List.copyOf(next);
        return layer;
    }

    /**
     * Null for an unknown name.
     */
    public static GuiLayer get(String name) {
        return LAYERS.get(name);
    }

    /** All layers in render order, sorted by order, then by name. */
    public static List<GuiLayer> layers() {
        return sorted;
    }
}
