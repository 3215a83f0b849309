/*
 * Bridges DragonLib's model events and registries to Fabric's model loading. Each time the model
 * loader initializes, it first forwards listeners' additional models to the context. Then it
 * registers up to two after-bake modifiers, only if there is anything to apply: one lets collected
 * replacements swap a baked model, and one wraps models that have a registered factory in a
 * DynamicBakedModel. Both modifiers return the original model unchanged when the context has no id
 * or nothing matches it.
 */
package de.lormerio.mcdragonlib.fabric.client;

import com.google.common.collect.ImmutableMap;

import de.lormerio.mcdragonlib.client.model.DLBlockModelRegistry;
import de.lormerio.mcdragonlib.events.client.ModelEvents;
import de.lormerio.mcdragonlib.events.client.ModelReplacements;
import de.lormerio.mcdragonlib.fabric.client.model.DynamicBakedModel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.resources.ResourceLocation;

/**
 * The Fabric bridge for the DragonLib client model layer: one
 * {@link ModelLoadingPlugin} that applies
 * {@link ModelEvents.AdditionalModels additional models},
 * {@link ModelReplacements model replacements} and the
 * {@link DLBlockModelRegistry custom model factories}.
 */
@Environment(EnvType.CLIENT)
public class DLModelLoadingPlugin implements ModelLoadingPlugin {

    @Override
    public void onInitializeModelLoader(Context pluginContext) {
        // The method reference makes pluginContext.addModels the sink, so every model location a
        // listener reports is added to the set that gets loaded and baked.
        ModelEvents.ADDITIONAL_MODELS.invoker().registerAdditionalModels(pluginContext::addModels);

        // Replacements are collected each time the model loader initializes.
        ModelReplacements replacements = ModelReplacements.collect();
        // When nothing was collected, no modifier is registered, which avoids a callback on every
        // baked model that would only ever return the original.
        if (!replacements.isEmpty()) {
            pluginContext.modifyModelAfterBake().register((original, ctx) -> {
                ResourceLocation id = ctx.id();
                if (id == null) {
                    return original;
                }
                // The lookup function ignores its location and always returns the already baked
                // original. The anonymous context exposes the bakery, the id and the unbaked
                // source model to replacement listeners.
                BakedModel replacement = replacements.apply(id, loc -> original, new ModelEvents.ModifyModels.Context() {
                    @Override public ModelBakery getModelBakery() {
                        return ctx.loader();
                    }
                    @Override public ResourceLocation getModelLocation() {
                        return id;
                    }
                    @Override public UnbakedModel getUnbakedModel() {
                        return ctx.sourceModel();
                    }
                });
                // A null result means no replacement applied to this id, so the original baked
                // model is kept.
                return replacement == null ? original : replacement;
            });
        }

        // Models registered with a custom factory are wrapped in a DynamicBakedModel.
        ImmutableMap<ResourceLocation, DLBlockModelRegistry.ModelRegistryData> factories = DLBlockModelRegistry.getCustomRegisteredModelsMapped();
        // The factory map is read once, before the modifier is registered, so the lambda sees only
        // the factories present at this initialization.
        if (!factories.isEmpty()) {
            pluginContext.modifyModelAfterBake().register((original, ctx) -> {
                ResourceLocation id = ctx.id();
                if (id == null) {
                    return original;
                }
                DLBlockModelRegistry.ModelRegistryData data = factories.get(id);
                if (data == null) {
                    return original;
                }
                // The unwrapped original is stored in the registry under the factory's type and
                // block state before wrapping. The model factory supplier is then called once per
                // matching model to build the dynamic model.
                DLBlockModelRegistry.setOriginalModel(data.factory().getType(), data.state(), original);
                return new DynamicBakedModel(original, data.state(), data.factory().getModelFactory().get());
            });
        }
    }
}
