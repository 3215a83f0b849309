// Stand-in for Minecraft's ResourceManager: only the members this library calls.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.util.Optional;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation location);
}
