/*
 * Loads an optional time system from a JSON resource in the server data on every data reload and
 * hands it to TimeSystemState. The listener's prepare step reads and parses the file, and yields
 * empty when the file is missing or cannot be read, parsed or built, logging the error in that
 * last case. The apply step then stores the result, or null, as the datapack system. parse maps
 * the JSON keys onto TimeSystem.Builder.
 */
package de.lormerio.mcdragonlib.time.v1.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.lormerio.mcdragonlib.DragonLib;
import de.lormerio.mcdragonlib.time.v1.TimeSystem;
import de.lormerio.mcdragonlib.util.DLUtils;

import dev.architectury.registry.ReloadListenerRegistry;

import java.io.Reader;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Reads a time system from {@link #LOCATION} in the server data. Does
 * nothing when the file is absent.
 */
public final class TimeSystemDatapack extends SimplePreparableReloadListener<Optional<TimeSystem>> {
    public static final ResourceLocation LOCATION =
            DLUtils.resourceLocation("dragonlib", "config/time_system.json");

    /**
     * Instances are only created by register.
     */
    private TimeSystemDatapack() {
    }

    public static void register() {
        ReloadListenerRegistry.register(PackType.SERVER_DATA, new TimeSystemDatapack());
    }

    @Override
    protected Optional<TimeSystem> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        Optional<Resource> resource = resourceManager.getResource(LOCATION);
        if (resource.isEmpty()) {
            return Optional.empty();
        }
        // The reader is closed by try-with-resources. Any exception from reading, from a missing
        // or mistyped key, or from the builder is caught. A bad file then means no datapack system
        // rather than a failed reload.
        try (Reader reader = resource.get().openAsReader()) {
            return Optional.of(parse(GsonHelper.parse(reader)));
        } catch (Exception e) {
            DragonLib.LOGGER.error("The time system in {} is invalid and was ignored.", LOCATION, e);
            return Optional.empty();
        }
    }

    @Override
    protected void apply(Optional<TimeSystem> system, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Storing null clears a system from an earlier reload once the file is removed.
        TimeSystemState.setDatapack(system.orElse(null));
        system.ifPresent(s -> DragonLib.LOGGER.info("Loaded the time system from a datapack: {}", s));
    }

    static TimeSystem parse(JsonObject json) {
        // daytime_offset defaults to a quarter day. For example, ticks_per_day 24000 gives an
        // offset of 6000.0.
        long ticksPerDay = GsonHelper.getAsLong(json, "ticks_per_day", TimeSystem.VANILLA_TICKS_PER_DAY);
        TimeSystem.Builder builder = TimeSystem.builder(ticksPerDay)
                .clockOffset(GsonHelper.getAsDouble(json, "daytime_offset", ticksPerDay / 4d));
        // zones is optional. Every entry must be an object with start_tick, end_tick and tps, or
        // GsonHelper throws.
        if (json.has("zones")) {
            for (JsonElement element : GsonHelper.getAsJsonArray(json, "zones")) {
                JsonObject zone = GsonHelper.convertToJsonObject(element, "zone");
                builder.section(GsonHelper.getAsLong(zone, "start_tick"),
                        GsonHelper.getAsLong(zone, "end_tick"),
                        GsonHelper.getAsDouble(zone, "tps"));
            }
        }
        return builder.build();
    }
}
