// Stand-in for Minecraft's ModelResourceLocation: a model location with a variant (the 1.20 form, a ResourceLocation),
// plus the 1.21 factory standalone that the NeoForge file calls.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(ResourceLocation location, String variant) {
        super(location.getNamespace(), location.getPath());
        // The variant is kept as given; the game lowercases it, so variants that differ only in
        // case are distinct here.
        this.variant = variant;
    }

    public static ModelResourceLocation standalone(ResourceLocation location) {
        return new ModelResourceLocation(location, "standalone");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ModelResourceLocation location && super.equals(location) && location.variant.equals(variant);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + variant.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + "#" + variant;
    }
}
