package de.lormerio.mcdragonlib.time.v1;

import de.lormerio.mcdragonlib.DragonLib;
import de.lormerio.mcdragonlib.config.ModCommonConfig;
import de.lormerio.mcdragonlib.config.ModServerConfig;
import de.lormerio.mcdragonlib.time.v1.internal.TimeSystemState;

import dev.architectury.platform.Platform;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Holds the {@link TimeSystem}s that mods can provide and resolves the one that is current.
 *
 * <p>Without a local server, the time system synchronized by {@link TimeSystemState} is used, if there is one.
 *
 * Precedence when freshly resolved locally:
 * <ol>
 *     <li>A datapack-defined {@link TimeSystem}, see {@link TimeSystemState}.</li>
 *     <li>If auto detection is enabled, a mod-supplied {@link TimeSystem}. The first one whose mod is loaded
 *     (and, if configured, whose mod id equals the preferred mod) is used.</li>
 *     <li>The custom configuration, if enabled.</li>
 *     <li>{@link TimeSystem#VANILLA}.</li>
 * </ol>
 *
 * <b>Caching.</b> A resolution result is cached for the configured cache time in milliseconds
 * (100 by default), so frequently querying {@link TimeSystems#current()} only occasionally triggers a new
 * resolution. Use {@link #invalidate()} to force a new resolution.
 */
public final class TimeSystems {

    /**
     * The LinkedHashMap keeps registration order. Registering the same mod id again replaces the
     * supplier but keeps its original position.
     */
    private static final Map<String, Supplier<TimeSystem>> PROVIDERS = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Remembers providers that failed, so each failure is logged only once until that provider
     * succeeds again.
     */
    private static final Set<String> FAILED_PROVIDERS = ConcurrentHashMap.newKeySet();
    private static volatile TimeSystem cached;
    private static volatile long cachedAt;

    private TimeSystems() {
    }

    // ===== Access =====

    /**
     * @return The current time system: with a local server, the {@linkplain TimeSystems#resolveLocal() local one};
     * otherwise the synchronized one, if available.
     */
    public static TimeSystem current() {
        // Without a local server, the server's synchronized system wins. Local resolution is used
        // only if none has arrived yet.
        if (!DragonLib.hasServer()) { // Without a local server, the synchronized time system takes precedence.
            TimeSystem synced = TimeSystemState.synced();
            if (synced != null) {
                return synced;
            }
        }
        return resolveLocal();
    }

    /**
     * @return The section of the day the current game time is in.
     */
    public static TimeSection currentSection() {
        return GameTime.now().section();
    }

    // ===== Mod integration =====

    /**
     * Registers a mod's {@link TimeSystem} provider. Providers are checked in registration order,
     * and only used while the mod is loaded. Invalidates the cached time system.
     *
     * @param modId The id of the mod.
     * @param provider A {@link Supplier} of the mod's time system.
     */
    public static void registerProvider(String modId, Supplier<TimeSystem> provider) {
        PROVIDERS.put(Objects.requireNonNull(modId, "modId"), Objects.requireNonNull(provider, "provider"));
        invalidate();
    }

    /**
     * @return Whether a provider is registered for the given mod id.
     */
    public static boolean hasProvider(String modId) {
        return PROVIDERS.containsKey(modId);
    }

    /**
     * Resets the cached time system, so that the next access resolves it again.
     */
    public static void invalidate() {
        // Leaves cachedAt alone. The null check alone forces the next call to resolve again.
        cached = null;
    }

    // ===== Resolution =====

    /**
     * Resolves the currently effective {@link TimeSystem} locally, ignoring a synchronized one.
     * The result is cached.
     */
    public static TimeSystem resolveLocal() {
        TimeSystem result = cached;
        long ttlMillis = cacheTtlMillis();
        // nanoTime is only meaningful as a difference, so the age is measured by subtracting.
        long now = System.nanoTime();
        
        if (result == null || now - cachedAt > TimeUnit.MILLISECONDS.toNanos(ttlMillis)) {
            result = resolveUncached();
            cached = result;
            cachedAt = now;
        }
        return result;
    }

    private static TimeSystem resolveUncached() {
        TimeSystem datapack = TimeSystemState.datapack();
        if (datapack != null) {
            return datapack;
        }
        
        // If the setting is missing or not loaded yet, auto detection counts as enabled.
        if (config(ModServerConfig.AUTO_DETECT_TIME_SYSTEM::get, true)) {
            Optional<TimeSystem> provided = fromProvider();
            if (provided.isPresent()) {
                return provided.get();
            }
        }
        
        if (config(ModServerConfig.USE_CUSTOM::get, false)) {
            // An invalid custom configuration ends in vanilla, just as a disabled one does.
            return fromConfig().orElse(TimeSystem.VANILLA);
        }
        
        return TimeSystem.VANILLA;
    }
    
    private static Optional<TimeSystem> fromProvider() {
        // An empty preferred id means that any loaded mod qualifies.
        String preferred = config(ModServerConfig.PREFERRED_MOD::get, "").trim();
        Map<String, Supplier<TimeSystem>> providers;
        
        // Suppliers run on a copy without holding the lock, so a registration during iteration
        // cannot disturb the loop.
        synchronized (PROVIDERS) {
            providers = new LinkedHashMap<>(PROVIDERS);
        }
        
        for (var entry : providers.entrySet()) {
            String modId = entry.getKey();
            if (!Platform.isModLoaded(modId)) {
                continue;
            }
            // The match is case-insensitive. With a preferred id set, every other mod is skipped.
            if (!preferred.isEmpty() && !modId.equalsIgnoreCase(preferred)) {
                continue;
            }
            // The first eligible provider decides. If it returns null or throws, resolution moves
            // on to the config, not to later providers.
            try {
                TimeSystem system = entry.getValue().get();
                FAILED_PROVIDERS.remove(modId);
                return Optional.ofNullable(system);
            } catch (RuntimeException e) {
                // Set.add is true only the first time, which keeps repeated failures out of the
                // log.
                if (FAILED_PROVIDERS.add(modId)) {
                    DragonLib.LOGGER.error("The time system provider of '{}' failed, falling back to the next source.", modId, e);
                }
                return Optional.empty();
            }
        }
        return Optional.empty();
    }

    private static Optional<TimeSystem> fromConfig() {
        try {
            long ticksPerDay = ModCommonConfig.TIME_TICKS_PER_DAY.get();
            return Optional.of(TimeSystem.uniform(
                    ticksPerDay,
                    ModCommonConfig.TIME_DEFAULT_TPS.get(),
                    ticksPerDay * ModCommonConfig.TIME_DAYTIME_SHIFT_FACTOR.get()));
        } catch (IllegalStateException e) {
            return Optional.empty(); // The config hasn't been loaded yet.
        } catch (IllegalArgumentException e) {
            DragonLib.LOGGER.error("The custom time system in the config is invalid, using vanilla instead: {}", e.getMessage());
            return Optional.empty();
        }
    }

    private static long cacheTtlMillis() {
        return config(ModCommonConfig.TIME_SYSTEM_CACHE_TTL::get, 100);
    }

    /**
     * A null value and a config that is not loaded yet both give the fallback. Other exceptions
     * propagate.
     */
    private static <T> T config(Supplier<T> value, T fallback) {
        try {
            T result = value.get();
            return result == null ? fallback : result;
        } catch (IllegalStateException e) {
            return fallback; // The config hasn't been loaded yet.
        }
    }
}
