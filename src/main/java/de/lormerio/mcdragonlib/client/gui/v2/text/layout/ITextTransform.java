package de.lormerio.mcdragonlib.client.gui.v2.text.layout;

/**
 * Each line is transformed on its own, with its index passed alongside the text.
 */
@FunctionalInterface
public interface ITextTransform {
    /**
     * Applies the transform to a single line.
     *
     * @param lineIndex index of the line
     * @param line      line content
     * @return the (possibly rewritten) line
     */
    String apply(int lineIndex, String line);
}
