// Stand-in for Architectury's KeyMappingRegistry: keeps the registered key mappings, which the stand-in host's options
// can bind.
package dev.architectury.registry.client.keymappings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.KeyMapping;

public final class KeyMappingRegistry {
    private static final List<KeyMapping> MAPPINGS = new CopyOnWriteArrayList<>();

    private KeyMappingRegistry() {
    }

    public static void register(KeyMapping mapping) {
        MAPPINGS.add(mapping);
    }

    public static List<KeyMapping> mappings() {
        return MAPPINGS;
    }
}
