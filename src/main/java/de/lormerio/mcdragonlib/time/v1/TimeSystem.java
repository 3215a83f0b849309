package de.lormerio.mcdragonlib.time.v1;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * A time system describes how the in-game time behaves: how many ticks make up a day, where the
 * clock is offset, and how fast the day runs, as consecutive sections of the day that each play
 * out at their own speed.
 * <p>
 * Ticks and real time can be converted into each other across day boundaries, since every day
 * passes through the same sections.
 *
 * Instances are immutable. Use {@link #builder(long)} or {@link #uniform(long, double, double)} to create one.
 */
public final class TimeSystem {
    
    /**
     * The number of ticks per day in a vanilla game.
     */
    public static final long VANILLA_TICKS_PER_DAY = 24000L;
    
    /**
     * The vanilla speed at which a tick passes per second.
     */
    public static final double VANILLA_TICKS_PER_SECOND = 20;
    
    /**
     * The offset in ticks on the vanilla game clock.
     */
    public static final double VANILLA_CLOCK_OFFSET = VANILLA_TICKS_PER_DAY / 4.0;
    
    
    /**
     * Kept as a double so the divisions that use it are floating point.
     */
    static final double MILLIS_PER_SECOND = TimeUnit.SECONDS.toMillis(1);
    private static final double NANOS_PER_MILLI = TimeUnit.MILLISECONDS.toNanos(1);

    /**
     * The vanilla time system: 24000 ticks per day at 20 ticks per second, with a clock offset of 6000 ticks.
     */
    public static final TimeSystem VANILLA = uniform(VANILLA_TICKS_PER_DAY, VANILLA_TICKS_PER_SECOND, VANILLA_CLOCK_OFFSET);

    private final long ticksPerDay;
    private final double clockOffset;
    private final List<TimeSection> sections;

    /**
     * Parallel to sections by index: the start tick and the cumulative real millis at which each
     * section begins.
     */
    private final long[] sectionStarts;
    private final double[] sectionStartMillis;
    private final double millisPerDay;
    
    private TimeSystem(long ticksPerDay, double clockOffset, List<TimeSection> sections) {
        this.ticksPerDay = ticksPerDay;
        this.clockOffset = clockOffset;
        // The list is wrapped, not copied, so the caller must not change it afterwards.
        this.sections = Collections.unmodifiableList(sections);

        this.sectionStarts = new long[sections.size()];
        this.sectionStartMillis = new double[sections.size()];
        
        // Builds prefix sums of real time. Vanilla, for example, has a single section of 24000
        // ticks at 20 ticks per second: the starts are [0], the start millis [0], and millisPerDay
        // is 1,200,000.
        double millis = 0;
        for (int i = 0; i < sections.size(); i++) {
            this.sectionStarts[i] = sections.get(i).startTick();
            this.sectionStartMillis[i] = millis;
            millis += sections.get(i).lengthMillis();
        }
        this.millisPerDay = millis;
    }

    /**
     * A time system, which always counts at the same speed, analogous to the vanilla Minecraft
     * day-night cycle, just adjustable in the length of the day and the speed.
     *
     * @param ticksPerDay The number of ticks that make up a day. Must be at least 1.
     * @param ticksPerSecond The speed at which the game clock advances: ticks per second of real time.
     *     Must be a positive number.
     * @param clockOffset The offset on the game clock, in absolute ticks since the last
     *     midnight. Can be negative or greater than one day.
     * @return The time system.
     * @throws IllegalArgumentException in case of invalid parameters.
     */
    public static TimeSystem uniform(long ticksPerDay, double ticksPerSecond, double clockOffset) {
        // A builder with no sections produces one section covering the whole day at the given
        // speed.
        return builder(ticksPerDay)
                .defaultSpeed(ticksPerSecond)
                .clockOffset(clockOffset)
                .build();
    }

    /**
     * Builds a time system; sections with speeds deviating from the default speed can be defined with
     * {@link Builder#section}.
     *
     * @param ticksPerDay The number of ticks that make up a day. Must be at least 1.
     */
    public static Builder builder(long ticksPerDay) {
        return new Builder(ticksPerDay);
    }

    /**
     * @return The number of ticks that make up a day.
     */
    public long ticksPerDay() {
        return ticksPerDay;
    }

    /**
     * @return The offset on the game clock in ticks, always within the interval
     * [0;{@link TimeSystem#ticksPerDay ticksPerDay}).
     */
    public double clockOffset() {
        return clockOffset;
    }

    /**
     * @return The sections of the day that constitute this time system, sorted and covering the whole day
     * without gaps. For a uniform system, a single section spanning the whole day.
     */
    public List<TimeSection> sections() {
        return sections;
    }
    
    /**
     * @return Whether this time system does not have sections of different speed, so that
     * the entire day passes at a constant speed.
     */
    public boolean isUniform() {
        // Because build fills gaps and merges equal neighbours, a single section means exactly one
        // speed.
        return sections.size() == 1;
    }

    /**
     * @param unit A time unit.
     * @return The number of ticks in one of the given unit. See also {@link GameTimeUnit#ticks}.
     */
    public double ticksPer(GameTimeUnit unit) {
        return unit.ticks(this);
    }
    
    /**
     * @return The real-time span that is one whole day long.
     */
    public Duration realDayLength() {
        return toDuration(millisPerDay);
    }

    /**
     * The average speed of the time system: the ticks that elapse per second of real time, taken
     * as an average over the entire day. For a uniform time system, the speed in each section.
     */
    public double averageTicksPerSecond() {
        // For vanilla this is 24000 × 1000 / 1,200,000 = 20.
        return ticksPerDay * MILLIS_PER_SECOND / millisPerDay;
    }
    
    /**
     * @return The section of the day that the supplied tick occurs in. Ticks outside of the first
     * day are mapped to the corresponding tick in their day.
     */
    public TimeSection sectionAt(double tick) {
        // The tick is first reduced into the day, because sectionIndex expects a value in [0,
        // ticksPerDay).
        return sections.get(sectionIndex(tickInDay(tick)));
    }

    /**
     * @return The speed at which the game clock runs at the supplied tick, in ticks per second of real time.
     */
    public double ticksPerSecondAt(double tick) {
        return sectionAt(tick).ticksPerSecond();
    }

    /**
     * @return The speed of the game clock at the supplied tick, relative
     * to a normal day (see {@link TimeSection#speed}).
     */
    public double speedAt(double tick) {
        return sectionAt(tick).speed();
    }
    
    // ===== Conversion of ticks and real time ========
    
    /**
     * How much real time (in milliseconds) passes between these two ticks?
     * <p>
     * Works across days, and <code>realMillisBetween(a, b) + realMillisBetween(b, c)</code>
     * equals <code>realMillisBetween(a, c)</code>.
     */
    public double realMillisBetween(double fromTick, double toTick) {
        // The result is whole days of real time plus the difference of the offsets inside each
        // day. For vanilla, going from 23000 to 25000 gives 1,200,000 + 50,000 - 1,150,000 =
        // 100,000 ms. The result is negative when toTick lies before fromTick.
        double fromDay = dayIndex(fromTick);
        double toDay = dayIndex(toTick);
        return (toDay - fromDay) * millisPerDay
                + millisIntoDay(tickInDay(toTick, toDay))
                - millisIntoDay(tickInDay(fromTick, fromDay));
    }
    
    /**
     * The tick that will be reached after this period of real time has passed from the given tick.
     * See also {@link #realMillisBetween}.
     */
    public double tickAfterRealMillis(double fromTick, double realMillis) {
        // The inverse of realMillisBetween. realMillis may be negative, in which case floor yields
        // negative days.
        double fromDay = dayIndex(fromTick);
        double millis = millisIntoDay(tickInDay(fromTick, fromDay)) + realMillis;
        
        double days = Math.floor(millis / millisPerDay);
        double rest = millis - days * millisPerDay;
        
        // Floating-point division can leave the remainder just outside [0, millisPerDay), so it is
        // pulled back in.
        if (rest >= millisPerDay) {
            rest -= millisPerDay; // Rounding artefact of the floor division.
            days++;
            
        } else if (rest < 0) { // Guards against rounding below zero.
            rest = 0;
        }
        // For vanilla, 23000 plus 100,000 ms gives 1,250,000 ms, which is 1 day and 50,000 ms left
        // over. That rest maps to tick 1000, so the result is 24000 + 1000 = 25000.
        return (fromDay + days) * ticksPerDay + tickIntoDay(rest);
    }

    /**
     * At which tick does the clock show the specified point of time?
     * @return The tick in the day, and directly in [0;{@link #ticksPerDay}).
     */
    public double clockTicksAt(double tick) {
        // The offset is added before wrapping. With vanilla's offset of 6000, tick 0 gives clock
        // tick 6000.
        return tickInDay(tick + clockOffset);
    }

    /**
     * Flooring keeps the nano part non-negative even for negative input. For example, -1.5 ms
     * gives -1 s plus 998,500,000 ns. Non-finite input cannot be represented and throws.
     */
    static Duration toDuration(double millis) {
        if (!Double.isFinite(millis)) {
            throw new ArithmeticException("Cannot convert " + millis + "ms to a duration.");
        }
        double seconds = Math.floor(millis / MILLIS_PER_SECOND);
        long nanos = Math.round((millis - seconds * MILLIS_PER_SECOND) * NANOS_PER_MILLI);
        return Duration.ofSeconds((long) seconds, nanos);
    }
    
    static double toMillis(Duration duration) {
        // Precision is limited by double. Sub-millisecond nanos survive only as a fraction.
        return duration.getSeconds() * MILLIS_PER_SECOND + duration.getNano() / NANOS_PER_MILLI;
    }

    /**
     * The index of the day the tick lies in, counted from tick 0. Negative ticks lie in negative days.
     */
    double dayIndex(double tick) {
        // The day is a double, so very large ticks do not overflow a long. The corrections below
        // compensate for rounding in tick / ticksPerDay, so that the rest lands in [0,
        // ticksPerDay).
        double day = Math.floor(tick / ticksPerDay);
        double rest = tick - day * ticksPerDay;
        
        if (rest >= ticksPerDay) {
            day++; // Rounding artefact of the floor division.
            
        } else if (rest < 0) {
            day--;
        }
        return day;
    }
    
    double tickInDay(double tick) {
        return tickInDay(tick, dayIndex(tick));
    }
    
    /**
     * The clamp below ticksPerDay keeps a rounding residue from producing ticksPerDay itself,
     * which belongs to the next day and lies past the last section.
     */
    private double tickInDay(double tick, double day) {
        double rest = tick - day * ticksPerDay;
        
        return rest < 0
                ? 0
                : Math.min(rest, Math.nextDown((double) ticksPerDay));
    }

    /**
     * The index of the section containing the given tick in the day, found by binary search over
     * the section starts.
     */
    private int sectionIndex(double tickInDay) {
        // This needs sorted starts beginning at 0, which build guarantees. A miss returns
        // -(insertion point) - 1, and -index - 2 is then the last section starting at or before
        // the tick. For starts [0, 6000, 18000], tick 7000 yields 1.
        int index = Arrays.binarySearch(sectionStarts, (long) Math.floor(tickInDay));
        return index >= 0 ? index : -index - 2;
    }

    private double millisIntoDay(double tickInDay) {
        int i = sectionIndex(tickInDay);
        // Inside a section time runs linearly, so the millis are the section's start plus the
        // elapsed ticks at that section's pace.
        return sectionStartMillis[i] + (tickInDay - sectionStarts[i]) * sections.get(i).millisPerTick();
    }

    private double tickIntoDay(double millisInDay) {
        // The start millis are strictly increasing because every section has a positive length. An
        // exact hit selects the section that begins there.
        int index = Arrays.binarySearch(sectionStartMillis, millisInDay);
        int i = index >= 0 ? index : -index - 2; // If the milliseconds are precisely an edge, choose the subsequent.
        
        // Negative millis give -1. Math.max falls back to the first section.
        TimeSection section = sections.get(Math.max(0, i));
        double tick = section.startTick() + (millisInDay - sectionStartMillis[Math.max(0, i)]) / section.millisPerTick();
        // The cap keeps a rounding residue from pushing the tick past the end of the section.
        return Math.min(tick, section.endTick());
    }

    @Override
    public boolean equals(Object obj) {
        // && binds tighter than ||. The derived arrays are not compared because they follow from
        // sections.
        return this == obj || obj instanceof TimeSystem o
                && ticksPerDay == o.ticksPerDay
                && Double.compare(clockOffset, o.clockOffset) == 0
                && sections.equals(o.sections);
    }
    
    @Override
    public int hashCode() {
        // Uses the same fields as equals.
        return Objects.hash(ticksPerDay, clockOffset, sections);
    }
    
    @Override
    public String toString() {
        return "TimeSystem[ticksPerDay=" + ticksPerDay
                + ", clockOffset=" + clockOffset
                + ", sections=" + sections + "]";
    }

    /**
     * Builder for {@link TimeSystem}, see {@link TimeSystem#builder}.
     * <p>
     * Spans of the day that no section covers run at the default speed. Adjacent sections of equal
     * speed are merged when building.
     */
    public static final class Builder {
        private final long ticksPerDay;
        private double clockOffset;
        private double defaultSpeed = VANILLA_TICKS_PER_SECOND;
        private final List<TimeSection> sections = new ArrayList<>();

        private Builder(long ticksPerDay) {
            if (ticksPerDay <= 0) {
                throw new IllegalArgumentException("A day must be at least one tick long: " + ticksPerDay);
            }
            this.ticksPerDay = ticksPerDay;
            // The default offset is a quarter of the day, which matches vanilla's 6000 of 24000.
            this.clockOffset = ticksPerDay / 4.0;
        }

        /**
         * The offset on the game clock, in absolute ticks since midnight. Can be negative or greater than one day.
         */
        public Builder clockOffset(double ticks) {
            // Any finite value is accepted here. It is reduced into one day only in build.
            if (!Double.isFinite(ticks)) {
                throw new IllegalArgumentException("The clock offset must be finite: " + ticks);
            }
            this.clockOffset = ticks;
            return this;
        }

        /**
         * The speed of undefined spans of the day, in ticks per second of real time. Must be a positive
         * number. Defaults to 20 ticks per second. Applies only to spans no section covers.
         */
        public Builder defaultSpeed(double ticksPerSecond) {
            // !(x > 0) also rejects NaN, since every comparison with NaN is false.
            if (!(ticksPerSecond > 0) || Double.isInfinite(ticksPerSecond)) {
                throw new IllegalArgumentException("The speed must be a positive, finite number: " + ticksPerSecond);
            }
            this.defaultSpeed = ticksPerSecond;
            return this;
        }

        /**
         * Defines a section in the day, in which in-game time runs at the specified speed.
         *
         * @param startTick The start of the section, inclusive.
         * @param endTick The end of the section, exclusive. Must be greater than the start.
         * @param ticksPerSecond The speed in this section: ticks per second of real time.
         * @return builder.
         * @throws IllegalArgumentException if the section is invalid (see {@link TimeSection}) or ends after the day.
         */
        public Builder section(long startTick, long endTick, double ticksPerSecond) {
            return section(new TimeSection(startTick, endTick, ticksPerSecond));
        }

        /**
         * Defines a section in the day in which in-game time runs at the specified speed.
         * @param section The section to add.
         * @return builder.
         * @throws IllegalArgumentException if the section ends after the day.
         */
        public Builder section(TimeSection section) {
            // TimeSection already rejects negative starts, so this adds the upper bound. Overlaps
            // are detected only in build.
            if (section.endTick() > ticksPerDay) {
                throw new IllegalArgumentException("The section " + section + " ends after the day ("
                        + ticksPerDay + " ticks).");
            }
            sections.add(section);
            return this;
        }
        
        /**
         * Builds a time system whose day covers the specified sections and uses the
         * default speed everywhere between.
         *
         * @throws IllegalArgumentException if sections overlap.
         */
        public TimeSystem build() {
            // A sorted copy leaves the builder's own list untouched, so build can be called more
            // than once.
            List<TimeSection> sorted = new ArrayList<>(sections);
            Collections.sort(sorted);
            
            List<TimeSection> complete = new ArrayList<>();
            long position = 0;

            for (TimeSection section : sorted) {
                // Overlaps and duplicate starts are rejected. Touching sections are allowed
                // because the end tick is exclusive.
                if (section.startTick() < position) {
                    throw new IllegalArgumentException("The section " + section + " overlaps the previous one.");
                }
                // Gaps are filled at the default speed, so the result covers [0, ticksPerDay)
                // without holes. An empty builder yields a single default section.
                if (section.startTick() > position) {
                    complete.add(new TimeSection(position, section.startTick(), defaultSpeed));
                }
                complete.add(section);
                position = section.endTick();
            }
            if (position < ticksPerDay) {
                complete.add(new TimeSection(position, ticksPerDay, defaultSpeed));
            }

            // Java's % keeps the sign of the dividend. With 24000 ticks per day, -6000 becomes
            // 18000 and 30000 becomes 6000.
            double offset = clockOffset % ticksPerDay;
            if (offset < 0) {
                offset += ticksPerDay;
            }
            return new TimeSystem(ticksPerDay, offset, merge(complete));
        }

        private static List<TimeSection> merge(List<TimeSection> sections) {
            List<TimeSection> merged = new ArrayList<>();
            for (TimeSection section : sections) {
                if (!merged.isEmpty()) {
                    TimeSection last = merged.get(merged.size() - 1);
                    // Only touching sections with exactly equal speeds are joined, as judged by
                    // Double.compare. Touching always holds after the gaps are filled.
                    if (last.endTick() == section.startTick()
                            && Double.compare(last.ticksPerSecond(), section.ticksPerSecond()) == 0) {
                        merged.set(merged.size() - 1,
                                new TimeSection(last.startTick(), section.endTick(), last.ticksPerSecond()));
                        continue;
                    }
                }
                merged.add(section);
            }
            return merged;
        }
    }
}
