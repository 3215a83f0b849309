// Stand-in for Fabric API's ModelLoadingPlugin: only the members this library calls. Registered plugins run each time a
// ModelBakery is created.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.client.model.loading.ModelLoadingPluginManager;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ModelLoadingPlugin {
    static void register(ModelLoadingPlugin plugin) {
        ModelLoadingPluginManager.PLUGINS.add(plugin);
    }

    void onInitializeModelLoader(Context pluginContext);

    interface Context {
        void addModels(ResourceLocation... ids);

        Event<ModelModifier.AfterBake> modifyModelAfterBake();
    }
}
