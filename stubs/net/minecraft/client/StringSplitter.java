// Stand-in for Minecraft's StringSplitter: holds the width provider (read through the mixin accessor, as at run time).
package net.minecraft.client;

import de.lormerio.mcdragonlib.mixin.client.StringSplitterAccessor;
import net.minecraft.network.chat.Style;

public class StringSplitter implements StringSplitterAccessor {
    private final WidthProvider widthProvider;

    public StringSplitter(WidthProvider widthProvider) {
        this.widthProvider = widthProvider;
    }

    @Override
    public WidthProvider dragonlib$getWidthProvider() {
        return widthProvider;
    }

    @FunctionalInterface
    public interface WidthProvider {
        float getWidth(int codePoint, Style style);
    }
}
