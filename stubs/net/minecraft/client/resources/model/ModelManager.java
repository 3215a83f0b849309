// Stand-in for Minecraft's ModelManager: the baked models of the last model load (apply), looked up by model location
// or, as Fabric API adds, by plain id.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private Map<ResourceLocation, BakedModel> bakedRegistry = Map.of();
    private BakedModel missingModel = (state, side, random) -> List.of();

    public void apply(ModelBakery bakery) {
        bakedRegistry = bakery.getBakedTopLevelModels();
        missingModel = bakedRegistry.get(ModelBakery.MISSING_MODEL_LOCATION);
    }

    public BakedModel getModel(ModelResourceLocation location) {
        return bakedRegistry.getOrDefault(location, missingModel);
    }

    public BakedModel getModel(ResourceLocation id) {
        return bakedRegistry.get(id);
    }

    public BakedModel getMissingModel() {
        return missingModel;
    }
}
