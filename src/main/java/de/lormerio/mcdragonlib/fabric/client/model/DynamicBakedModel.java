/*
 * Wraps a baked model for one block state and answers quad requests by asking a DLModel for its
 * mesh, built from the wrapped model.
 */
package de.lormerio.mcdragonlib.fabric.client.model;

import java.util.List;

import de.lormerio.mcdragonlib.client.model.ModelContext;
import de.lormerio.mcdragonlib.client.model.mesh.DLModel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The baked model of a block state with a custom model: its quads come from the mesh of its
 * {@link DLModel}, built from the model it wraps.
 */
@Environment(EnvType.CLIENT)
public class DynamicBakedModel implements BakedModel {

    /**
     * Handed to the DLModel as the source of the mesh.
     */
    private final BakedModel original;
    private final BlockState state;
    /**
     * Builds the mesh on every quad request.
     */
    private final DLModel model;

    public DynamicBakedModel(BakedModel original, BlockState state, DLModel model) {
        this.original = original;
        this.state = state;
        this.model = model;
    }

    /**
     * The side and random source pass straight through, and the context is always EMPTY.
     */
    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
        // The model is baked for one state, so the mesh is always built for that state.
        return model.getQuads(DLModel.ModelType.BLOCK, original, this.state, side, random, ModelContext.EMPTY);
    }
}
