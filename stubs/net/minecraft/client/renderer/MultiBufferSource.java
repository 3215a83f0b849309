// Stand-in for Minecraft's MultiBufferSource: buffers that take vertices and draw nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final BufferBuilder builder = new BufferBuilder();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            // Every render type shares one builder, unlike the game.
            return builder;
        }

        public void endBatch() {
        }
    }
}
