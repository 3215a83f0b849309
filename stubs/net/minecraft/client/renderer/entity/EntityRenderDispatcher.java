// Stand-in for Minecraft's EntityRenderDispatcher: draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    /**
     * Ignored in this stub; the game keeps the orientation and uses it to turn name tags toward
     * the camera.
     */
    public void overrideCameraOrientation(Quaternionf orientation) {
    }

    public void setRenderShadow(boolean renderShadow) {
    }

    public void render(Entity entity, double x, double y, double z, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
    }
}
