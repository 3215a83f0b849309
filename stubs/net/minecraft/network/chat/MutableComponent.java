// Stand-in for Minecraft's MutableComponent: plain text without style, only the members this library calls.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private String text;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(String text) {
        this.text += text;
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent component && component.text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
