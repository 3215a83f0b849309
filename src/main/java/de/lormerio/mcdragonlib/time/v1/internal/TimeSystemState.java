package de.lormerio.mcdragonlib.time.v1.internal;

import de.lormerio.mcdragonlib.time.v1.TimeSystem;
import de.lormerio.mcdragonlib.time.v1.TimeSystems;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the time systems this side knows about: the one loaded from a
 * datapack, and the one the server last synced to the client.
 */
public final class TimeSystemState {
    /**
     * Volatile so a reference written on one thread is seen by readers on other threads; null
     * means none is known.
     */
    private static volatile TimeSystem datapack;
    private static volatile TimeSystem synced;

    private TimeSystemState() {
    }

    @Nullable
    public static TimeSystem datapack() {
        return TimeSystemState.datapack;
    }

    @Nullable
    public static TimeSystem synced() {
        return TimeSystemState.synced;
    }

    static void setDatapack(@Nullable TimeSystem system) {
        TimeSystemState.datapack = system;
        // Invalidated after the write, so a recompute sees the new value.
        TimeSystems.invalidate();
    }

    static void setSynced(@Nullable TimeSystem system) {
        TimeSystemState.synced = system;
    }
}
