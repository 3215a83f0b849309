package de.lormerio.mcdragonlib.client.model.neoforge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;

public class ModelUtilsImpl {
    /**
     * Gets a standalone baked model from the model manager.
     * @param loc The path of the {@link BakedModel}.
     * @return A {@link BakedModel}.
     */
    public static BakedModel getModel(ResourceLocation loc) {
        // The location is wrapped as a standalone model id, so it must name a model that is loaded
        // as standalone.
        return Minecraft.getInstance().getModelManager().getModel(ModelResourceLocation.standalone(loc));
    }
}
