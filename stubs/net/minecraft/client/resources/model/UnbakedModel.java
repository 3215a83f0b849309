// Stand-in for Minecraft's UnbakedModel. The stand-in host reads no model files: each of its unbaked models gives its
// baked model directly.
package net.minecraft.client.resources.model;

@FunctionalInterface
public interface UnbakedModel {
    BakedModel bake();
}
