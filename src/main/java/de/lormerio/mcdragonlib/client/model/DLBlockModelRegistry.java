/*
 * Keeps two static tables for custom block models. The first maps a registered model location to a
 * factory and the block state whose baked model should be replaced there. The second keeps, per
 * model type and block state, the baked model being wrapped. register fills the first table and
 * callers read it as a copied map. setOriginalModel records the model being wrapped, and
 * getOriginalModel returns it when the custom model renders.
 */
package de.lormerio.mcdragonlib.client.model;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.google.common.collect.ImmutableMap;

import de.lormerio.mcdragonlib.client.model.mesh.DLModel;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Custom models for block states. The model baked at a registered location is wrapped in a model
 * whose quads come from a {@link DLModel} made by the registered factory.
 */
public final class DLBlockModelRegistry {

    /**
     * Keyed by location; registering the same location again replaces the earlier entry.
     */
    private static final Map<ResourceLocation, ModelRegistryData> CUSTOM_MODELS = new HashMap<>();
    /**
     * Inner maps are created per type on the first setOriginalModel call for that type.
     */
    private static final Map<DLModel.ModelType, Map<BlockState, BakedModel>> ORIGINAL_MODELS = new EnumMap<>(DLModel.ModelType.class);

    private DLBlockModelRegistry() {
    }

    /**
     * Gives the block state whose model is baked at {@code location} the models made by {@code factory}.
     */
    public static void register(ModelResourceLocation location, BlockState state, Supplier<? extends DLModel> factory) {
        // Every registration here is of type BLOCK; the supplier is stored, not called.
        CUSTOM_MODELS.put(location, new ModelRegistryData(new ModelFactory(DLModel.ModelType.BLOCK, factory), state));
    }

    public static ImmutableMap<ResourceLocation, ModelRegistryData> getCustomRegisteredModelsMapped() {
        // A snapshot: later registrations do not show in it, and it cannot be changed; copyOf
        // throws if a key or value is null.
        return ImmutableMap.copyOf(CUSTOM_MODELS);
    }

    /** Stores the baked model that a custom model wraps. */
    public static void setOriginalModel(DLModel.ModelType type, BlockState state, BakedModel model) {
        // A second call for the same type and state overwrites the stored model.
        ORIGINAL_MODELS.computeIfAbsent(type, key -> new HashMap<>()).put(state, model);
    }

    /** The baked model that the custom model of this state wraps, or {@code null}. */
    public static BakedModel getOriginalModel(DLModel.ModelType type, BlockState state) {
        // Falls back to an empty map, so a type never stored gives null instead of failing.
        return ORIGINAL_MODELS.getOrDefault(type, Collections.emptyMap()).get(state);
    }

    /**
     * Pairs a model type with the supplier that makes models of that type.
     */
    public static final class ModelFactory {
        private final DLModel.ModelType type;
        private final Supplier<? extends DLModel> modelFactory;

        public ModelFactory(DLModel.ModelType type, Supplier<? extends DLModel> modelFactory) {
            this.type = type;
            this.modelFactory = modelFactory;
        }

        public DLModel.ModelType getType() {
            return type;
        }

        public Supplier<? extends DLModel> getModelFactory() {
            return modelFactory;
        }
    }

    /**
     * One registry entry: the factory and the block state it was registered for.
     */
    public record ModelRegistryData(ModelFactory factory, BlockState state) {
    }
}
