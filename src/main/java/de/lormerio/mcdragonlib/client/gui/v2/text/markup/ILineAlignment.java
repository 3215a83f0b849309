package de.lormerio.mcdragonlib.client.gui.v2.text.markup;

import de.lormerio.mcdragonlib.data.ETextAlignment;

/**
 * Resolves the horizontal alignment of each line.
 */
@FunctionalInterface
public interface ILineAlignment {

    /**
     * Picks the alignment for the given line.
     *
     * @param source   full source text
     * @param start    start offset of the line
     * @param end      end offset of the line
     * @return the effective alignment for the line
     */
    ETextAlignment alignmentOf(CharSequence source, int start, int end);
}
