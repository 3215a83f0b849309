/*
 * Holds the id and the single shared instance under which this loader is put into the map of
 * RegisterGeometryLoadersCallback.
 */
package de.lormerio.mcdragonlib.fabric.client.model.loaders;

import de.lormerio.mcdragonlib.fabric.client.model.geometry.IGeometryLoader;

import net.minecraft.resources.ResourceLocation;

/** The multipart-OBJ geometry loader, registered under {@link #ID}. */
public class MultipartObjLoader implements IGeometryLoader {
    public static final ResourceLocation ID = new ResourceLocation("dragonlib", "multipart_obj");
    public static final MultipartObjLoader INSTANCE = new MultipartObjLoader();
}
