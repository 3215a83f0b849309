/*
 * Bundles the pose stack, buffer source and packed light that world-space drawing calls need into
 * one immutable object; RenderUtils.fillColor reads its pose and buffers from it.
 */
package de.lormerio.mcdragonlib.client.util;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

/**
 * What a draw call draws with: the pose, the buffers and the packed light of the drawn place.
 */
public class DLGraphics {

    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;
    /**
     * Kept exactly as given; nothing here unpacks it.
     */
    private final int packedLight;

    public DLGraphics(PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLight) {
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.packedLight = packedLight;
    }

    public PoseStack poseStack() {
        return poseStack;
    }

    public MultiBufferSource multiBufferSource() {
        return multiBufferSource;
    }

    public int packedLight() {
        return packedLight;
    }
}
