// Stand-in for Architectury's ReloadListenerRegistry: keeps the listeners per pack type for the stand-in host to run.
package dev.architectury.registry;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class ReloadListenerRegistry {
    private static final Map<PackType, List<PreparableReloadListener>> LISTENERS = new EnumMap<>(PackType.class);

    private ReloadListenerRegistry() {
    }

    public static void register(PackType type, PreparableReloadListener listener) {
        LISTENERS.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
    }

    public static List<PreparableReloadListener> listeners(PackType type) {
        return LISTENERS.getOrDefault(type, List.of());
    }
}
