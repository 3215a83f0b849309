package de.lormerio.mcdragonlib.fabric.client;

//PENDING import de.lormerio.mcdragonlib.client.util.SmoothTextDeferred;
//PENDING import de.lormerio.mcdragonlib.client.util.SmoothTextRenderTypes;
//PENDING import de.lormerio.mcdragonlib.fabric.client.model.geometry.RegisterGeometryLoadersCallback;
//PENDING import de.lormerio.mcdragonlib.fabric.client.model.loaders.DLModelExtensionLoader;
//PENDING import de.lormerio.mcdragonlib.fabric.client.model.loaders.MultipartObjLoader;
//PENDING import de.lormerio.mcdragonlib.fabric.client.model.obj.ObjLoader;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
//PENDING import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
//PENDING import net.fabricmc.fabric.api.client.rendering.v1.CoreShaderRegistrationCallback;
//PENDING import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
//PENDING import net.minecraft.class_290;

@Environment(EnvType.CLIENT)
public class ClientEventsFabric implements ClientModInitializer {

    @Override
    public void onInitializeClient() {

//PENDING         // Additional models, model replacements and custom model factories (see DLModelLoadingPlugin).
//PENDING         ModelLoadingPlugin.register(new DLModelLoadingPlugin());

//PENDING         // Geometry loaders
//PENDING         RegisterGeometryLoadersCallback.EVENT.register(loaders -> loaders.put(ObjLoader.ID, ObjLoader.INSTANCE));
//PENDING         // Loaders are keyed by ID, so a second put with the same ID replaces the earlier loader.
//PENDING         RegisterGeometryLoadersCallback.EVENT.register(loaders -> loaders.put(MultipartObjLoader.ID, MultipartObjLoader.INSTANCE));
//PENDING         RegisterGeometryLoadersCallback.EVENT.register(loaders -> loaders.put(DLModelExtensionLoader.ID, DLModelExtensionLoader.INSTANCE));
        
//PENDING         // Core shaders
//PENDING         CoreShaderRegistrationCallback.EVENT.register(context -> {
//PENDING             // Each shader has its own try, so a failure of one still lets the other register. The
//PENDING             // failure goes to onShaderLoadFailed instead of breaking shader loading.
//PENDING             try {
//PENDING                 // Both shaders use the same vertex format.
//PENDING                 context.register(SmoothTextRenderTypes.SHADER_ID, class_290.field_20888, SmoothTextRenderTypes::setShader);
//PENDING             } catch (Exception e) {
//PENDING                 SmoothTextRenderTypes.onShaderLoadFailed(SmoothTextRenderTypes.SHADER_ID, e);
//PENDING             }

//PENDING             try {
//PENDING                 context.register(SmoothTextRenderTypes.INTENSITY_SHADER_ID, class_290.field_20888, SmoothTextRenderTypes::setIntensityShader);
//PENDING             } catch (Exception e) {
//PENDING                 SmoothTextRenderTypes.onShaderLoadFailed(SmoothTextRenderTypes.INTENSITY_SHADER_ID, e);
//PENDING             }
//PENDING         });

//PENDING         // Text render deferred
//PENDING         WorldRenderEvents.AFTER_TRANSLUCENT.register(context -> SmoothTextDeferred.draw());
    }
}
