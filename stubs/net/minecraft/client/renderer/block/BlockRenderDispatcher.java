// Stand-in for Minecraft's BlockRenderDispatcher: the baked model of a block state. The stand-in host registers no
// blocks, so every state has the missing model.
package net.minecraft.client.renderer.block;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public BakedModel getBlockModel(BlockState state) {
        // The state is ignored here; the game looks it up in its block model shaper.
        return Minecraft.getInstance().getModelManager().getMissingModel();
    }
}
