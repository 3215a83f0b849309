package de.lormerio.mcdragonlib.client.gui.v2.text.layout;

/**
 * Arranges already prepared lines into a block structure.
 *
 * All input arrives through {@link BlockLayoutContext}.
 */
@FunctionalInterface
public interface IBlockLayout {

    /**
     * Lays out the lines of the given context.
     *
     * @param context snapshot of the lines and constraints
     * @return a {@link BlockLayoutResult} for the renderer
     */
    BlockLayoutResult layout(BlockLayoutContext context);
}
