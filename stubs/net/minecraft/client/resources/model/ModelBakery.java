// Stand-in for Minecraft's ModelBakery with the Fabric model-loading hooks it gets at run time: creating it runs the
// model-loading plugins, whose additional models join the top-level models; bakeModels bakes each top-level model and
// passes it through the plugins' after-bake modifiers in registration order. A model with no unbaked model is the missing one.
package net.minecraft.client.resources.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.resources.ResourceLocation;

public class ModelBakery {
    public static final ResourceLocation MISSING_MODEL_LOCATION = new ResourceLocation("minecraft", "builtin/missing");
    private static final UnbakedModel MISSING_MODEL = () -> (state, side, random) -> List.of();

    private final Map<ResourceLocation, UnbakedModel> topLevelModels = new LinkedHashMap<>();
    private final Map<ResourceLocation, BakedModel> bakedTopLevelModels = new LinkedHashMap<>();
    private final Event<ModelModifier.AfterBake> afterBake = EventFactory.createArrayBacked(ModelModifier.AfterBake.class, modifiers -> (model, context) -> {
        for (ModelModifier.AfterBake modifier : modifiers) {
            model = modifier.modifyModelAfterBake(model, context);
        }
        return model;
    });

    public ModelBakery(Map<ResourceLocation, UnbakedModel> models, List<ModelLoadingPlugin> plugins) {
        topLevelModels.put(MISSING_MODEL_LOCATION, MISSING_MODEL);
        topLevelModels.putAll(models);
        ModelLoadingPlugin.Context context = new ModelLoadingPlugin.Context() {
            @Override
            public void addModels(ResourceLocation... ids) {
                for (ResourceLocation id : ids) {
                    // Unlike Fabric, which loads an added id's model from its JSON file, an id not
                    // given to the constructor bakes here to the empty missing model, and an id
                    // that was given keeps its model.
                    topLevelModels.putIfAbsent(id, MISSING_MODEL);
                }
            }

            @Override
            public Event<ModelModifier.AfterBake> modifyModelAfterBake() {
                return afterBake;
            }
        };
        for (ModelLoadingPlugin plugin : plugins) {
            plugin.onInitializeModelLoader(context);
        }
    }

    public void bakeModels() {
        topLevelModels.forEach((id, unbaked) -> bakedTopLevelModels.put(id,
                afterBake.invoker().modifyModelAfterBake(unbaked.bake(), new AfterBakeContext(id, unbaked, this))));
    }

    public Map<ResourceLocation, BakedModel> getBakedTopLevelModels() {
        return bakedTopLevelModels;
    }

    private record AfterBakeContext(ResourceLocation id, UnbakedModel sourceModel, ModelBakery loader) implements ModelModifier.AfterBake.Context {
    }
}
