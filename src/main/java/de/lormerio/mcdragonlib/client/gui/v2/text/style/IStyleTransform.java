package de.lormerio.mcdragonlib.client.gui.v2.text.style;

@FunctionalInterface
public interface IStyleTransform {
    /**
     * Applies the transform to the given style and returns the result.
     */
    TextStyle apply(TextStyle base);

    /**
     * The returned transform only ever switches the flag on and never clears it.
     */
    static IStyleTransform flag(StyleFlag flag) {
        return s -> s.with(flag, true);
    }
}
