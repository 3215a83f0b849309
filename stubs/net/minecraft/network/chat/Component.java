// Stand-in for Minecraft's Component: only the members this library calls. A translatable component takes its text from Language when made.
package net.minecraft.network.chat;

public interface Component extends FormattedText {

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(net.minecraft.locale.Language.getInstance().getOrDefault(key));
    }

    default net.minecraft.util.FormattedCharSequence getVisualOrderText() {
        return net.minecraft.util.FormattedCharSequence.forward(getString(), Style.EMPTY);
    }
}
