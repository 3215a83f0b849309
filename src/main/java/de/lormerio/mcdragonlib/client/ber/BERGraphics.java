/*
 * Bundles one block entity with the pose stack, buffers and packed light of a single render call,
 * so render code receives them as one object.
 */
package de.lormerio.mcdragonlib.client.ber;

import com.mojang.blaze3d.vertex.PoseStack;

import de.lormerio.mcdragonlib.client.util.DLGraphics;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The graphics of one block entity's render call.
 */
public class BERGraphics<T extends BlockEntity> extends DLGraphics {

    /**
     * The block entity being drawn, fixed for the life of this object.
     */
    private final T blockEntity;

    public BERGraphics(T blockEntity, PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLight) {
        super(poseStack, multiBufferSource, packedLight);
        this.blockEntity = blockEntity;
    }

    public T blockEntity() {
        return blockEntity;
    }
}
