package de.lormerio.mcdragonlib.events.client;

import de.lormerio.mcdragonlib.events.client.ModelEvents.ModifyModels.ModelModifier;
import de.lormerio.mcdragonlib.events.client.ModelEvents.ModifyModels.ModelReplacer;
import de.lormerio.mcdragonlib.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

/**
 * Snapshot of every
 * {@link ModelEvents.ModifyModels.ModelModifier#replace} /
 * {@link ModelEvents.ModifyModels.ModelModifier#replaceIf} call made during a
 * single {@link ModelEvents.ModifyModels#collectModels} run.
 */
public final class ModelReplacements {

    private final ModelModifier collector = new ModelModifier() {

        @Override
        public void replace(ResourceLocation model, ModelReplacer replacer) {
            // The state check runs first, so a leaked collector fails with IllegalStateException
            // even when given null arguments.
            isStillCollecting();
            Objects.requireNonNull(model);
            Objects.requireNonNull(replacer);
            // A second replace for the same location does not overwrite the first; combine chains
            // them in registration order.
            named.merge(model, replacer, ModelReplacements::combine);
        }

        @Override
        public void replaceIf(Predicate<ResourceLocation> filter, ModelReplacer replacer) {
            isStillCollecting();
            Objects.requireNonNull(filter);
            Objects.requireNonNull(replacer);
            filtered.add(new Pair<>(filter, replacer));
        }
    };

    private final Map<ResourceLocation, ModelReplacer> named = new HashMap<>();
    // Filter-based (replaceIf) replacers.
    private final List<Pair<Predicate<ResourceLocation>, ModelReplacer>> filtered = new ArrayList<>();

    /**
     * Cleared by collect once the event returns, which turns the collector into a rejecting
     * handle.
     */
    private boolean collecting = true;

    private ModelReplacements() {
    }

    /**
     * Runs {@link ModelEvents.ModifyModels#collectModels} once and freezes the
     * result.
     */
    public static ModelReplacements collect() {
        ModelReplacements out = new ModelReplacements();
        // The flag must be cleared only after the invoker returns, or listeners would be rejected
        // during their own callback.
        ModelEvents.MODIFY_MODELS.invoker().collectModels(out.collector);
        out.collecting = false;
        return out;
    }

    // -------------------------------------------------------------------------
    // Builder (collect phase)
    // -------------------------------------------------------------------------

    private void isStillCollecting() {
        if (!collecting) {
            throw new IllegalStateException("The ModelModifier is only valid during ModifyModels#collectModels.");
        }
    }

    // -------------------------------------------------------------------------
    // Queries
    // -------------------------------------------------------------------------

    public boolean isEmpty() {
        return named.isEmpty() && filtered.isEmpty();
    }

    /** {@code true} if any {@code replaceIf} filter rules are registered. */
    public boolean hasFilters() {
        return !filtered.isEmpty();
    }

    /** Read-only view of all model locations that have a replacement registered. */
    public Set<ResourceLocation> namedLocations() {
        return Collections.unmodifiableSet(named.keySet());
    }

    /** {@code true} if there is a replacer for this exact model location. */
    public boolean has(ResourceLocation model) {
        return named.containsKey(model);
    }

    /**
     * {@code true} if any registered {@code replaceIf} filter targets this model.
     */
    public boolean matches(ResourceLocation model) {
        for (Pair<Predicate<ResourceLocation>, ModelReplacer> pair : filtered) {
            if (pair.getFirst().test(model)) {
                return true;
            }
        }
        return false;
    }

    /**
     * {@code true} if this model is targeted at all, by an exact replacement or a
     * {@code replaceIf} filter.
     */
    public boolean isModified(ResourceLocation model) {
        return has(model) || matches(model);
    }

    /**
     * Chains two replacers for the same location. A {@code null} result from
     * either replacer leaves the model passed to it unchanged.
     */
    private static ModelReplacer combine(ModelReplacer a, ModelReplacer b) {
        return (base, ctx) -> {
            BakedModel r = a.replace(base, ctx);
            BakedModel s = b.replace(r == null ? base : r, ctx);
            // If b declines, a's result is kept; when both return null, the chain returns null and
            // the caller treats the model as unchanged.
            return s == null ? r : s;
        };
    }

    // -------------------------------------------------------------------------
    // Application
    // -------------------------------------------------------------------------

    /**
     * Applies this snapshot to {@code location}. The base model is fetched
     * lazily, only when a named replacer or a matching filter exists. Each
     * replacer receives the current model; a {@code null} result leaves it
     * unchanged.
     *
     * @param lookup  resolves the current model for a location.
     * @param context the context handed to each {@code ModelReplacer}.
     * @return the replaced model, or {@code null} if no replacer changed it.
     */
    public BakedModel apply(ResourceLocation location, Function<ResourceLocation, BakedModel> lookup, ModelEvents.ModifyModels.Context context) {
        // The named replacer runs before any filter, and filters run in registration order, each
        // receiving the previous result.
        BakedModel result = null;
        boolean baseFetched = false;
        boolean replaced = false;

        ModelReplacer replacer = named.get(location);
        if (replacer != null) {
            // The lookup runs at most once per call and never when nothing targets this location.
            result = lookup.apply(location);
            baseFetched = true;
            BakedModel r = replacer.replace(result, context);
            if (r != null) {
                result = r;
                replaced = true;
            }
        }

        for (Pair<Predicate<ResourceLocation>, ModelReplacer> pair : filtered) {
            // Every matching filter applies, not just the first, so overlapping filters stack.
            if (!pair.getFirst().test(location)) { continue; }
            if (!baseFetched) {
                // fetch the base model once, on the first matching filter
                result = lookup.apply(location);
                baseFetched = true;
            }
            BakedModel r = pair.getSecond().replace(result, context);
            if (r != null) {
                result = r;
                replaced = true;
            }
        }

        // Null means no replacer returned a model, even if the base was fetched; callers then keep
        // their own model.
        return replaced ? result : null;
    }
}
