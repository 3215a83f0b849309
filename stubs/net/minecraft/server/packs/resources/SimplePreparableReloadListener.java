// Stand-in for Minecraft's SimplePreparableReloadListener: prepares, then applies the result.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    @Override
    public final void reload(ResourceManager resourceManager) {
        ProfilerFiller profiler = new ProfilerFiller() {
        };
        // Runs both steps one after the other on the calling thread, unlike Minecraft, which
        // prepares off the game thread and applies on it.
        apply(prepare(resourceManager, profiler), resourceManager, profiler);
    }

    protected abstract T prepare(ResourceManager resourceManager, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager resourceManager, ProfilerFiller profiler);
}
