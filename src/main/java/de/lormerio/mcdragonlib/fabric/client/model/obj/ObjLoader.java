/*
 * Holds the id and the single shared instance used to put this loader into the
 * RegisterGeometryLoadersCallback map.
 */
package de.lormerio.mcdragonlib.fabric.client.model.obj;

import de.lormerio.mcdragonlib.fabric.client.model.geometry.IGeometryLoader;

import net.minecraft.resources.ResourceLocation;

/** The OBJ geometry loader, registered under {@link #ID}. */
public class ObjLoader implements IGeometryLoader {
    public static final ResourceLocation ID = new ResourceLocation("dragonlib", "obj");
    public static final ObjLoader INSTANCE = new ObjLoader();
}
