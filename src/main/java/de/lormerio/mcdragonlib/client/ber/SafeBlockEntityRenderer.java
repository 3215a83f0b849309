/*
 * Adapts the platform's block entity renderer callback to one that receives a BERGraphics. Each
 * render call builds a fresh graphics object from the block entity, pose stack, buffers and light,
 * and passes it with the partial tick to renderSafe, which subclasses implement.
 */
package de.lormerio.mcdragonlib.client.ber;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A block entity renderer that hands each render call to {@link #renderSafe} as one {@link BERGraphics}.
 */
public abstract class SafeBlockEntityRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {

    /**
     * The provider context is not stored; a subclass that needs it must keep it itself.
     */
    public SafeBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Each call gets its own graphics object, so nothing carries over between frames or block
        // entities.
        renderSafe(new BERGraphics<>(blockEntity, poseStack, bufferSource, packedLight), partialTick);
    }

    protected abstract void renderSafe(BERGraphics<T> graphics, float partialTick);
}
