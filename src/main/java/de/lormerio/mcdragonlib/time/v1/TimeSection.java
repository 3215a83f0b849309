package de.lormerio.mcdragonlib.time.v1;

/**
 * A span of the day in which the time system runs at a constant speed, delimited by two ticks
 * {@link #startTick() in the day}.
 * <p>
 * A day begins at midnight (tick 0). How fast the clock runs in this span is described by
 * {@link #ticksPerSecond()}: how many ticks pass during one second of real time. 20 ticks correspond
 * to a normal day and 60 ticks to three times the speed.
 *
 * @param startTick The tick in the day where the section begins, inclusive.
 * @param endTick The tick in the day where the section ends, exclusive. Must be greater than the start tick.
 * @param ticksPerSecond The speed in this section: ticks per second of real time. Must be a positive number.
 */
public record TimeSection(long startTick, long endTick, double ticksPerSecond) implements Comparable<TimeSection> {
    
    /**
     * Creates a section of the day.
     *
     * @param startTick The tick in the day where the section begins, inclusive.
     * @param endTick The tick in the day where the section ends, exclusive. Must be greater than the start tick.
     * @param ticksPerSecond The speed in this section: ticks per second of real time. Must be a positive number.
     * @throws IllegalArgumentException in case of invalid parameters.
     */
    public TimeSection {
        // The start must not be negative, and endTick > startTick guarantees a length of at least
        // one tick.
        if (startTick < 0) {
            throw new IllegalArgumentException("The start tick must not be negative: " + startTick);
        }
        if (endTick <= startTick) {
            throw new IllegalArgumentException("The end tick must be greater than the start tick: "
                    + startTick + " - " + endTick);
        }
        // A zero speed would make millisPerTick infinite, and an infinite speed would make it
        // zero.
        if (ticksPerSecond <= 0 || Double.isInfinite(ticksPerSecond)) {
            throw new IllegalArgumentException("The speed must be a positive, finite number: " + ticksPerSecond);
        }
    }
    
    /**
     * @return The duration of the section, in ticks.
     */
    public long lengthTicks() {
        return endTick - startTick;
    }
    
    /**
     * @return The milliseconds of real time that pass per tick in this section.
     */
    public double millisPerTick() {
        // For example, 20 ticks per second gives 50 ms per tick, and 60 gives about 16.67 ms.
        return TimeSystem.MILLIS_PER_SECOND / ticksPerSecond;
    }

    /**
     * @return The duration of the section, in milliseconds of real time.
     */
    public double lengthMillis() {
        // For example, 1000 ticks at 20 ticks per second take 50,000 ms of real time.
        return lengthTicks() * millisPerTick();
    }

    /**
     * The speed of the section relative to a normal day, with 1 being the vanilla pace.
     */
    public double speed() {
        // For example, 60 ticks per second gives 3.0, and 10 gives 0.5.
        return ticksPerSecond / TimeSystem.VANILLA_TICKS_PER_SECOND;
    }

    /**
     * @param tickInDay A tick in the day, in the interval [0, {@link TimeSystem#ticksPerDay()}).
     * @return Whether this section includes the given tick.
     */
    public boolean contains(double tickInDay) {
        // The range is half-open: endTick belongs to the next section. Fractional ticks are
        // allowed.
        return tickInDay >= startTick && tickInDay < endTick;
    }

    /**
     * Sorts sections by their start on the clock.
     */
    @Override
    public int compareTo(TimeSection o) {
        // Only the start counts, so two sections with the same start compare as equal even when
        // their end or speed differ.
        return Long.compare(startTick, o.startTick);
    }
}
