package de.lormerio.mcdragonlib.time.v1;

import java.util.concurrent.TimeUnit;

/**
 * A length unit of time.
 *
 * <p>The clock units carry a fixed length in milliseconds and are converted into
 * game ticks by a {@link TimeSystem}; a day is exactly 86,400 seconds here.</p>
 *
 * <p>{@link #TICKS} is the exception: its duration in game milliseconds is a
 * property of the resolving time system (see {@link #millis(TimeSystem)}).</p>
 */
public enum GameTimeUnit {
    /**
     * millis() throws for TICKS and the other accessors branch on it first, so this 0 never enters
     * a conversion.
     */
    TICKS(0),
    MILLIS(TimeUnit.MILLISECONDS.toMillis(1)),
    SECONDS(TimeUnit.SECONDS.toMillis(1)),
    MINUTES(TimeUnit.MINUTES.toMillis(1)),
    HOURS(TimeUnit.HOURS.toMillis(1)),
    DAYS(TimeUnit.DAYS.toMillis(1));

    private final long millis;

    GameTimeUnit(long millis) {
        this.millis = millis;
    }

    /**
     * Whether this unit has a fixed length in milliseconds. Only ticks do not.
     */
    public boolean isClockUnit() {
        return this != TICKS;
    }

    /**
     * The length in milliseconds. Unavailable for {@link #TICKS}, whose length in
     * milliseconds depends on the resolving time system.
     */
    public long millis() {
        if (this == TICKS) {
            throw new UnsupportedOperationException("The length of a tick in game milliseconds depends on the time system.");
        }
        return millis;
    }

    /**
     * The length of this unit in game milliseconds, resolved on {@code system}.
     */
    public double millis(TimeSystem system) {
        // Example: with 24,000 ticks per day one tick lasts 86,400,000 / 24,000 = 3,600 game
        // milliseconds.
        return this == TICKS ? (double) DAYS.millis / system.ticksPerDay() : millis;
    }

    /**
     * The length of this unit in game ticks, resolved on {@code system}.
     */
    public double ticks(TimeSystem system) {
        // The cast makes the multiplication happen in double before dividing, keeping the
        // fraction. Example: HOURS with 24,000 ticks per day gives 3,600,000 * 24,000 / 86,400,000
        // = 1,000 ticks.
        return this == TICKS ? 1 : (double) millis * system.ticksPerDay() / DAYS.millis;
    }

    /**
     * {@code amount} of this unit in game ticks on {@code system}, multiplied out before the one
     * division: 60 minutes give exactly 1,000 vanilla ticks.
     */
    public double toTicks(double amount, TimeSystem system) {
        return this == TICKS ? amount : amount * millis * system.ticksPerDay() / DAYS.millis;
    }

    /** {@code ticks} game ticks in this unit on {@code system}, divided once: 1,000 vanilla ticks are exactly 60 minutes. */
    public double fromTicks(double ticks, TimeSystem system) {
        return this == TICKS ? ticks : ticks * DAYS.millis / ((double) millis * system.ticksPerDay());
    }
}
