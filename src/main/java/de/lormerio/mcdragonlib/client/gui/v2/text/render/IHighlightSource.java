package de.lormerio.mcdragonlib.client.gui.v2.text.render;

/**
 * Source of highlighted spans per visual line.
 */
public interface IHighlightSource {

    /**
     * Invokes {@code visitor} for each highlighted span of the visual line.
     *
     * @param lineStart start source offset of the visual line
     * @param lineEnd   end source offset of the visual line
     * @param visitor   callback receiving {@code (start, end, current)}
     */
    void forEachHighlight(int lineStart, int lineEnd, IHighlightVisitor visitor);

    /**
     * Visitor receives (start, end, isCurrentHit). The "current hit"
     * flag distinguishes the selected match from other matches.
     */
    @FunctionalInterface
    interface IHighlightVisitor {
        /**
         * Called once per highlighted span inside the visual line; isCurrentHit lets the renderer
         * paint the selected match differently from the other matches.
         */
        void visit(int spanStart, int spanEnd, boolean isCurrentHit);
    }
}
