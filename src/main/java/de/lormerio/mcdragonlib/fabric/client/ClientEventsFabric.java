/*
 * Wires DragonLib's client features into Fabric at client start-up: model loading through a
 * plugin, three geometry loaders keyed by their IDs, two smooth-text core shaders, deferred
 * smooth-text drawing hooked into each world render, and the HUD manager. Except for
 * DLHudManager.init, which is called directly, everything here only registers callbacks, and that
 * work runs later when Fabric fires each event.
 */
package de.lormerio.mcdragonlib.fabric.client;

import de.lormerio.mcdragonlib.client.gui.v2.window.DLHudManager;
import de.lormerio.mcdragonlib.client.util.SmoothTextDeferred;
import de.lormerio.mcdragonlib.client.util.SmoothTextRenderTypes;
import de.lormerio.mcdragonlib.fabric.client.model.geometry.RegisterGeometryLoadersCallback;
import de.lormerio.mcdragonlib.fabric.client.model.loaders.DLModelExtensionLoader;
import de.lormerio.mcdragonlib.fabric.client.model.loaders.MultipartObjLoader;
import de.lormerio.mcdragonlib.fabric.client.model.obj.ObjLoader;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.rendering.v1.CoreShaderRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

/**
 * Marked client-only, so Fabric treats this initializer as absent on a dedicated server, where the
 * rendering classes it imports do not exist.
 */
@Environment(EnvType.CLIENT)
public class ClientEventsFabric implements ClientModInitializer {

    @Override
    public void onInitializeClient() {

        // Additional models, model replacements and custom model factories (see DLModelLoadingPlugin).
        ModelLoadingPlugin.register(new DLModelLoadingPlugin());

        // Geometry loaders
        RegisterGeometryLoadersCallback.EVENT.register(loaders -> loaders.put(ObjLoader.ID, ObjLoader.INSTANCE));
        // Each loader goes into the shared map under its own ID, so two loaders with the same ID
        // would overwrite each other, and the last put wins.
        RegisterGeometryLoadersCallback.EVENT.register(loaders -> loaders.put(MultipartObjLoader.ID, MultipartObjLoader.INSTANCE));
        RegisterGeometryLoadersCallback.EVENT.register(loaders -> loaders.put(DLModelExtensionLoader.ID, DLModelExtensionLoader.INSTANCE));
        
        // Core shaders
        CoreShaderRegistrationCallback.EVENT.register(context -> {
            try {
                // Each shader has its own try block, so if the first fails, the second is still
                // registered. The exception goes to onShaderLoadFailed instead of escaping the
                // registration callback.
                context.register(SmoothTextRenderTypes.SHADER_ID, DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP, SmoothTextRenderTypes::setShader);
            } catch (Exception e) {
                SmoothTextRenderTypes.onShaderLoadFailed(SmoothTextRenderTypes.SHADER_ID, e);
            }

            try {
                context.register(SmoothTextRenderTypes.INTENSITY_SHADER_ID, DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP, SmoothTextRenderTypes::setIntensityShader);
            } catch (Exception e) {
                SmoothTextRenderTypes.onShaderLoadFailed(SmoothTextRenderTypes.INTENSITY_SHADER_ID, e);
            }
        });

        // Text render deferred
        WorldRenderEvents.START.register(context -> SmoothTextDeferred.beginLevelRendering());
        // Per frame the order is: begin level rendering at START, flush the deferred text after
        // translucent geometry, then end at END. Drawing outside that window would find no begun
        // level pass.
        WorldRenderEvents.AFTER_TRANSLUCENT.register(context -> SmoothTextDeferred.draw());
        WorldRenderEvents.END.register(context -> SmoothTextDeferred.endLevelRendering());

        // HUD windows, the overlay key and HudEvents.RENDER
        DLHudManager.init();
    }
}
