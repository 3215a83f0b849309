package de.lormerio.mcdragonlib.client.gui.v2.text.markup;

import de.lormerio.mcdragonlib.client.gui.v2.text.style.StyleFlag;

/**
 * Mutation surface actions route through.
 */
public interface ITextActionTarget {

    /**
     * Whether the host is in an editable mode right now.
     */
    boolean isEditable();

    /**
     * Returns the selected text.
     */
    String getSelectedText();

    /**
     * Toggles an inline style flag for the selection.
     */
    boolean toggleInlineStyle(StyleFlag flag);

    /**
     * Wraps the selection with markup tokens (e.g. {@code **x**}), or
     * removes them.
     */
    void toggleInlineMarkup(String prefix, String suffix);

    /**
     * Toggles a per-line prefix on the lines covered by the selection.
     */
    void toggleLinePrefix(String prefix);

    /**
     * Applies a style block with the given token.
     */
    void applyStyleBlock(String colorToken);

    /**
     * Inserts a text run at the caret.
     */
    void insertText(String text);

    /**
     * Replaces a range of the buffer.
     */
    void replaceRange(int start, int end, String replacement);

    /**
     * Opens a link target.
     */
    void openLink(String target);

    /**
     * Copies text into the clipboard.
     */
    void copyToClipboard(String text);
}
