package de.lormerio.mcdragonlib.client.gui.v2.text.render;

/**
 * Decorator that paints around a block (backgrounds, borders).
 */
@FunctionalInterface
public interface IBlockDecorator {

    /**
     * Renders the decoration.
     */
    void render(BlockDecoration decoration);
}
