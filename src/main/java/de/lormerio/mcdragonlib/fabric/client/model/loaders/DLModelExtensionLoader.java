/*
 * Holds the id and the single shared instance under which this loader is put into the map of
 * RegisterGeometryLoadersCallback.
 */
package de.lormerio.mcdragonlib.fabric.client.model.loaders;

import de.lormerio.mcdragonlib.fabric.client.model.geometry.IGeometryLoader;

import net.minecraft.resources.ResourceLocation;

/** The model-extension geometry loader, registered under {@link #ID}. */
public class DLModelExtensionLoader implements IGeometryLoader {
    public static final ResourceLocation ID = new ResourceLocation("dragonlib", "model_extension");
    public static final DLModelExtensionLoader INSTANCE = new DLModelExtensionLoader();
}
