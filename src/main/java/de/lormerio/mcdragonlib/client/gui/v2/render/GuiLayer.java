package de.lormerio.mcdragonlib.client.gui.v2.render;

/**
 * A named render layer. Ordered by its numeric order, then by name.
 */
public record GuiLayer(String name, int order) implements Comparable<GuiLayer> {

    /**
     * The name breaks ties, so layers sharing an order still sort deterministically.
     */
    @Override
    public int compareTo(GuiLayer other) {
        int byOrder = Integer.compare(this.order, other.order);
        return byOrder != 0 ? byOrder : this.name.compareTo(other.name);
    }
}
