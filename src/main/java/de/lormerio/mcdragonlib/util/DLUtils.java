/*
 * Small helpers: building a resource location from its two parts, and running an action only for a
 * non-null value.
 */
package de.lormerio.mcdragonlib.util;

import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;

public final class DLUtils {
    private DLUtils() {}

    public static ResourceLocation resourceLocation(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static <T> void doIfNotNull(T value, Consumer<T> action) {
        if (value != null) {
            action.accept(value);
        }
    }
}
