package de.lormerio.mcdragonlib.client.gui.v2.text.search;

/**
 * Strategy for matching a {@link SearchQuery} in a region of text.
 */
public interface ISearchStrategy {

    /**
     * Whether the strategy can match the given query.
     */
    boolean supports(SearchQuery query);

    /**
     * Returns a hit for the query within the given range.
     *
     * @param probe    view of the document
     * @param query    query to match
     * @param from     start offset in the document
     * @param until    end offset in the document
     * @return the hit
     */
    SearchHit find(
        CharSequence probe,
        SearchQuery query,
        int from,
        int until
    );

    /**
     * Expands a replacement string for the given hit. By default the
     * replacement is returned unchanged.
     *
     * @param hit          the hit being replaced
     * @param replacement  raw user input
     * @return replacement text
     */
    default String expand(SearchHit hit, String replacement) {
        // Identity by default, so the user's text is inserted verbatim. Strategies whose
        // replacement depends on the matched hit must override this.
        return replacement;
    }

    /**
     * Name of the strategy.
     */
    String name();
}
