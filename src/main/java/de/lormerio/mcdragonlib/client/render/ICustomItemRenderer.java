/*
 * Declares a single callback that gets what is needed to draw for an item stack: graphics helper,
 * display context, hand flag, pose, buffers, light, overlay and baked model.
 */
package de.lormerio.mcdragonlib.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import de.lormerio.mcdragonlib.client.util.DLGraphics;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public interface ICustomItemRenderer {
	public void renderAdditional(DLGraphics graphics, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay, BakedModel model);
}
