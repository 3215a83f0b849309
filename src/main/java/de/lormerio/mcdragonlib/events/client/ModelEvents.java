/*
 * Declares two model-loading events as Architectury loop events, which call every registered
 * listener in turn. One event collects extra model locations to load. The other collects
 * replacements for baked models, registered on a modifier either for one location or for every
 * location a predicate accepts. Each replacer gets the baked model and a context holding the
 * bakery, the location and the unbaked model, and returns a new model or null.
 */
package de.lormerio.mcdragonlib.events.client;

import java.util.function.Consumer;
import java.util.function.Predicate;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.resources.ResourceLocation;

public interface ModelEvents {

    /**
     * Fired when the model loader starts: listeners name the extra models it should load and bake.
     */
    Event<AdditionalModels> ADDITIONAL_MODELS = EventFactory.createLoop();

    /**
     * Fired each time the model loader starts: listeners register replacements for baked models
     * (see {@link ModelReplacements}).
     */
    Event<ModifyModels> MODIFY_MODELS = EventFactory.createLoop();


    /**
     * A single method, so listeners can be lambdas.
     */
    @FunctionalInterface
    public static interface AdditionalModels {
        void registerAdditionalModels(Consumer<ResourceLocation> models);
    }

    @FunctionalInterface
    public static interface ModifyModels {
        /**
         * Replacements are registered on the modifier rather than returned.
         */
        void collectModels(ModelModifier modifier);

        public static interface ModelModifier {
            /** Replaces the baked model at this location. */
            void replace(ResourceLocation model, ModelReplacer replacer);

            /** Replaces every baked model whose location passes the filter. */
            void replaceIf(Predicate<ResourceLocation> filter, ModelReplacer replacer);
        }

        @FunctionalInterface
        public static interface ModelReplacer {
            /** Returns the new model, or {@code null} to keep the given one. */
            BakedModel replace(BakedModel model, Context context);
        }

        /**
         * What a replacer may read about the model it is replacing.
         */
        public static interface Context {
            ModelBakery getModelBakery();

            ResourceLocation getModelLocation();

            UnbakedModel getUnbakedModel();
        }
    }
}
