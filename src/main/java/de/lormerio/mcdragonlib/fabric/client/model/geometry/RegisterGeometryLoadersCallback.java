/*
 * Fabric client event that collects geometry loaders. Each listener gets the same map and puts its
 * loaders into it under their ids, and the event's invoker calls the listeners one after another.
 */
package de.lormerio.mcdragonlib.fabric.client.model.geometry;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.resources.ResourceLocation;

/** Fired when models load: listeners put their geometry loaders into the map, keyed by id. */
@Environment(EnvType.CLIENT)
@FunctionalInterface
public interface RegisterGeometryLoadersCallback {

    /**
     * The array-backed invoker passes one map through every listener in registration order. With
     * no listeners it does nothing.
     */
    Event<RegisterGeometryLoadersCallback> EVENT = EventFactory.createArrayBacked(RegisterGeometryLoadersCallback.class, callbacks -> loaders -> {
        for (RegisterGeometryLoadersCallback callback : callbacks) {
            callback.registerGeometryLoaders(loaders);
        }
    });

    void registerGeometryLoaders(Map<ResourceLocation, IGeometryLoader> loaders);
}
