// Stand-in for Minecraft's PreparableReloadListener: the stand-in host reloads on its own thread, in one call.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager resourceManager);
}
