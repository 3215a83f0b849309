// Stand-in for Fabric API's ModelModifier: only the members this library calls.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.resources.ResourceLocation;

public interface ModelModifier {
    @FunctionalInterface
    interface AfterBake {
        BakedModel modifyModelAfterBake(BakedModel model, Context context);

        interface Context {
            ResourceLocation id();

            UnbakedModel sourceModel();

            ModelBakery loader();
        }
    }
}
