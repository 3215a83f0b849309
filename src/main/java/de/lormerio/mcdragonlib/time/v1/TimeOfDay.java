package de.lormerio.mcdragonlib.time.v1;

import de.lormerio.mcdragonlib.time.v1.format.ClockFormat;
import de.lormerio.mcdragonlib.time.v1.format.TimeParser;
import de.lormerio.mcdragonlib.time.v1.format.TimeParts;

import java.time.LocalTime;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * A point in the daily clock cycle, independent of the time system.
 *
 * <p>The point is stored as the milliseconds on the clock since midnight, always within a single
 * day. Conversions to ticks or spans take a {@link TimeSystem}, or use {@link TimeSystems#current()}.
 *
 * <p>Instances are immutable.
 */
public final class TimeOfDay implements Comparable<TimeOfDay> {
    
    /**
     * The length of a day on the clock, in milliseconds.
     */
    private static final long MILLIS_PER_DAY = GameTimeUnit.DAYS.millis();

    /**
     * The first point of time in the clock cycle.
     */
    public static final TimeOfDay MIDNIGHT = new TimeOfDay(0L);
    
    /**
     * The middle of the clock cycle.
     */
    public static final TimeOfDay NOON = new TimeOfDay(MILLIS_PER_DAY / 2L);

    /**
     * Kept within [0, MILLIS_PER_DAY): the four-part factory range-checks its fields and
     * ofMillisOfDay wraps. Comparisons, isBetween and field() rely on this range.
     */
    private final long millisOfDay;

    /**
     * Performs no checks, so every caller must pass a value that is already inside one day.
     */
    private TimeOfDay(long millisOfDay) {
        this.millisOfDay = millisOfDay;
    }
    
    /**
     * The exact point in time a clock shows.
     * @param hour The hour of the day. Must be between 0 and 23.
     * @param minute The minute. Must be between 0 and 59.
     * @return The point in time.
     */
    public static TimeOfDay of(int hour, int minute) {
        return of(hour, minute, 0, 0);
    }

    /**
     * The exact point in time a clock shows.
     * @param hour The hour of the day. Must be between 0 and 23.
     * @param minute The minute. Must be between 0 and 59.
     * @param second The second. Must be between 0 and 59.
     * @return The point in time.
     */
    public static TimeOfDay of(int hour, int minute, int second) {
        return of(hour, minute, second, 0);
    }

    /**
     * The exact point in time a clock shows.
     * @param hour The hour of the day. Must be between 0 and 23.
     * @param minute The minute. Must be between 0 and 59.
     * @param second The second. Must be between 0 and 59.
     * @param millis The millisecond. Must be between 0 and 999.
     * @return The point in time.
     */
    public static TimeOfDay of(int hour, int minute, int second, int millis) {
        // Each field is limited by how many of its unit fit into the next larger one. The sum of
        // the four parts therefore stays below one day, and no wrapping is needed.
        check(hour, GameTimeUnit.HOURS, GameTimeUnit.DAYS);
        check(minute, GameTimeUnit.MINUTES, GameTimeUnit.HOURS);
        check(second, GameTimeUnit.SECONDS, GameTimeUnit.MINUTES);
        check(millis, GameTimeUnit.MILLIS, GameTimeUnit.SECONDS);
        return new TimeOfDay(hour * GameTimeUnit.HOURS.millis()
                + minute * GameTimeUnit.MINUTES.millis()
                + second * GameTimeUnit.SECONDS.millis()
                + millis * GameTimeUnit.MILLIS.millis());
    }

    /**
     * The point in time displayed by a clock after the given milliseconds since midnight. See {@link #toMillisOfDay}.
     * @param millisOfDay The milliseconds on the clock since midnight. May also be negative or more than one
     * day long; the value is wrapped into a single day.
     */
    public static TimeOfDay ofMillisOfDay(double millisOfDay) {
        // Rounding happens before the modulo. Java's % keeps the sign of the dividend, so a
        // negative input gives a negative remainder, which is shifted up by one day. For example,
        // -1 gives -1 and then MILLIS_PER_DAY - 1, one millisecond before midnight. Math.round
        // maps NaN to 0, so NaN yields midnight.
        long wrapped = Math.round(millisOfDay) % MILLIS_PER_DAY;
        return new TimeOfDay(wrapped < 0 ? wrapped + MILLIS_PER_DAY : wrapped);
    }

    /**
     * The point of time a clock displays after the given number of ticks have passed since
     * midnight, valid for exactly the given time system. See {@link #toTicks}.
     * @param ticksSinceMidnight The ticks that have passed since the last midnight. May also be
     * negative or more than one day long.
     * @param timeSystem The time system the ticks were counted in.
     */
    public static TimeOfDay ofTicks(double ticksSinceMidnight, TimeSystem timeSystem) {
        // Converts ticks to clock millis as a plain fraction of the day, ignoring section speeds
        // and the clock offset. With 24000 ticks per day, 6000 ticks is a quarter of the day and
        // gives MILLIS_PER_DAY / 4.
        return ofMillisOfDay(ticksSinceMidnight / timeSystem.ticksPerDay() * MILLIS_PER_DAY);
    }

    /**
     * The point in time a clock with the same time of day shows, consisting of hour, minute,
     * second and optionally millisecond.
     * @param time The time of day.
     */
    public static TimeOfDay of(LocalTime time) {
        // TimeUnit truncates, so any sub-millisecond part of the LocalTime is dropped rather than
        // rounded.
        return new TimeOfDay(TimeUnit.NANOSECONDS.toMillis(time.toNanoOfDay()));
    }
    
    /**
     * Parses a point in time on the clock.
     *
     * @param text The point in time.
     * @throws IllegalArgumentException in case of an invalid point in time.
     */
    public static TimeOfDay parse(String text) {
        return TimeParser.parseClock(text);
    }

    /**
     * Tries to parse a point in time on the clock.
     *
     * @param text The point in time.
     * @return The point in time - or an empty {@link Optional}, in case of an invalid point in time.
     */
    public static Optional<TimeOfDay> tryParse(String text) {
        // Only IllegalArgumentException becomes an empty result. Any other exception from the
        // parser propagates.
        try {
            return Optional.of(parse(text));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    /**
     * The upper bound comes from the ratio of the two units, using integer division. If a minute
     * holds 60 seconds' worth of millis, the largest valid second is 59. Locale.ROOT keeps the
     * unit name in the message independent of the default locale's case rules.
     */
    private static void check(int value, GameTimeUnit unit, GameTimeUnit larger) {
        long max = larger.millis() / unit.millis() - 1;
        if (value < 0 || value > max) {
            String name = unit.name().toLowerCase(Locale.ROOT);
            throw new IllegalArgumentException("The " + name + " must be between 0 and " + max + ": " + value);
        }
    }

    /**
     * @return The hour in the daily cycle, starting at 0.
     */
    public int getHour() {
        return field(GameTimeUnit.HOURS, GameTimeUnit.DAYS);
    }

    /**
     * @return The minute in the hour, starting at 0.
     */
    public int getMinute() {
        return field(GameTimeUnit.MINUTES, GameTimeUnit.HOURS);
    }

    /**
     * @return The second in the minute, starting at 0.
     */
    public int getSecond() {
        return field(GameTimeUnit.SECONDS, GameTimeUnit.MINUTES);
    }

    /**
     * @return The millisecond in the second, starting at 0.
     */
    public int getMillis() {
        return field(GameTimeUnit.MILLIS, GameTimeUnit.SECONDS);
    }

    /**
     * The modulo by the larger unit strips the higher parts, and the division then drops the lower
     * ones. For example, with 3,600,000 ms per hour and 60,000 ms per minute, 3,723,004 gives
     * minute (123,004 / 60,000) = 2.
     */
    private int field(GameTimeUnit unit, GameTimeUnit larger) {
        return (int) ((millisOfDay % larger.millis()) / unit.millis());
    }

    // ===== Conversion and format =====

    /**
     * @return The milliseconds on the clock since midnight.
     */
    public long toMillisOfDay() {
        return millisOfDay;
    }

    /**
     * Converts this point in time to a clock time, consisting of hour, minute, second and optionally
     * millisecond.
     */
    public LocalTime toLocalTime() {
        // LocalTime.ofNanoOfDay throws DateTimeException if the value reaches 24 real hours.
        return LocalTime.ofNanoOfDay(TimeUnit.MILLISECONDS.toNanos(millisOfDay));
    }

    /**
     * The time passed since midnight, in the given unit.
     * @param unit The time unit.
     * @param timeSystem The time system the result should be valid for.
     * @return The time that has passed since midnight.
     */
    public double get(GameTimeUnit unit, TimeSystem timeSystem) {
        // Because toTicks is linear over the day, this is a plain conversion of the tick count.
        return unit.fromTicks(toTicks(timeSystem), timeSystem);
    }

    /**
     * The passed time in ticks since midnight. Equivalent to <code>{@link #get(GameTimeUnit,
     * TimeSystem) get}({@link GameTimeUnit#TICKS}, timeSystem)</code>.
	 * @param timeSystem The time system the ticks were counted in.
	 */
    public double toTicks(TimeSystem timeSystem) {
        // The cast is needed before dividing. Long division would give 0 for every point before
        // the end of the day. With 24000 ticks per day, noon gives 0.5 × 24000 = 12000.
        return (double) millisOfDay / MILLIS_PER_DAY * timeSystem.ticksPerDay();
    }

    /**
     * The passed time in ticks since midnight, according to {@link TimeSystems#current()}.
     * See also {@link #toTicks(TimeSystem)}.
     * */
    public double toTicks() {
        // current() may resolve to a different system between two calls, so results of separate
        // calls are not guaranteed to share a system.
        return toTicks(TimeSystems.current());
    }

    /**
     * The point in time this instance describes, split into its parts.
     */
    public TimeParts toParts() {
        return TimeParts.ofMillis(millisOfDay);
    }
    
    /**
     * The point in time this instance describes, as a span passed rather than a point in time.
     * @return The time passed since midnight.
     */
    public GameDuration sinceMidnight(TimeSystem timeSystem) {
        return GameDuration.ofMillis(millisOfDay, timeSystem);
    }

    /**
     * The point in time this instance describes, as a span passed rather than a point in time.
     * The time in the result is according to {@link TimeSystems#current()}.
     * See also {@link #sinceMidnight(TimeSystem)}. */
    public GameDuration sinceMidnight() {
        return sinceMidnight(TimeSystems.current());
    }

    // ===== Arithmetics =====

    /**
     * When will you have reached the given point in time from this one?
     * @param timeSystem The time system the result should be valid for.
     * @return The time difference; if the given point in time has already passed today, the time until
     * it is reached on the next day.
     */
    public GameDuration until(TimeOfDay time, TimeSystem timeSystem) {
        // Equal points give a zero duration, not a full day. For example, from 22:00 to 02:00 the
        // diff is -20 h, and adding one day gives 4 h.
        long diff = time.millisOfDay - millisOfDay;
        return GameDuration.ofMillis(diff < 0 ? (double) (diff + MILLIS_PER_DAY) : diff, timeSystem);
    }
    
    /**
     * When will you have reached the given point in time from this one?
     * The time in the result is according to {@link TimeSystems#current()}.
     * See also {@link #until(TimeOfDay, TimeSystem)}.
     * @return The time difference; if the given point in time has already passed today, the time until
     * it is reached on the next day.
     */
    public GameDuration until(TimeOfDay time) {
        return until(time, TimeSystems.current());
    }

    /**
     * The point in time, which you'll see the clock show once a span of duration has passed.
     * @param duration The span, which will pass.
     * @param timeSystem The time system the span is counted in.
     * @return The point in time.
     */
    public TimeOfDay add(GameDuration duration, TimeSystem timeSystem) {
        // Whole days are removed first, so they have no effect and the sum stays small.
        // ofMillisOfDay then wraps the remainder, including negative durations.
        return ofMillisOfDay(millisOfDay + (duration.toMillis(timeSystem) % MILLIS_PER_DAY));
    }
    
    /**
     * The point in time, which you'll see the clock show once a span of duration has passed.
     * The time in the result is according to {@link TimeSystems#current()}.
     * See also {@link #add(GameDuration, TimeSystem)}.
     * @param duration The span, which will pass.
     * @return The point in time.
     */
    public TimeOfDay add(GameDuration duration) {
        return add(duration, TimeSystems.current());
    }

    /**
     * The point of time the clock showed the given duration before this one.
     * @param duration The time to go back.
     * @param timeSystem The time system the duration is counted in.
     * @return The point of time.
     */
    public TimeOfDay sub(GameDuration duration, TimeSystem timeSystem) {
        // Negative intermediate results are wrapped forward into the day by ofMillisOfDay.
        return ofMillisOfDay(millisOfDay - (duration.toMillis(timeSystem) % MILLIS_PER_DAY));
    }

    /**
     * The point of time the clock showed the given duration before this one.
     * The time in the result is according to {@link TimeSystems#current()}.
     * See also {@link #sub(GameDuration, TimeSystem)}.
     * @param duration The time to go back.
     * @return The point of time.
     */
    public TimeOfDay sub(GameDuration duration) {
        return sub(duration, TimeSystems.current());
    }

    /**
     * The point in time, which you'll see the clock show once a given span has passed in the given unit.
     * @param time The span in the given unit.
     * @param unit The time unit the duration is in.
     * @param timeSystem The time system the unit is resolved against.
     */
    public TimeOfDay add(double time, GameTimeUnit unit, TimeSystem timeSystem) {
        // The span is multiplied in double precision and reduced by whole days. The rounding to a
        // millisecond happens only in ofMillisOfDay.
        return ofMillisOfDay(millisOfDay + ((time * unit.millis(timeSystem)) % MILLIS_PER_DAY));
    }

    /**
     * The point in time, which you'll see the clock show once a given span has passed in the given unit.
     * Clock units are interpreted on the clock directly; other units according to {@link TimeSystems#current()}.
     * See also {@link #add(double, GameTimeUnit, TimeSystem)}.
     * @param time The given period.
     * @param unit The time unit the period is in.
     */
    public TimeOfDay add(double time, GameTimeUnit unit) {
        // Clock units use their fixed clock millis and never consult a time system. Only the other
        // units go through current().
        return unit.isClockUnit()
                ? ofMillisOfDay(millisOfDay + ((time * unit.millis()) % MILLIS_PER_DAY))
                : add(time, unit, TimeSystems.current());
    }

    /**
     * The point in time, which you'll see the clock show once exactly the given number of hours has passed.
     * @param hours The number of hours. May be a fraction.
     */
    public TimeOfDay addHours(double hours) {
        // Fractions pass straight through, so 1.5 hours is 90 minutes, rounded to the millisecond.
        return add(hours, GameTimeUnit.HOURS);
    }

    /**
     * The point in time, which you'll see the clock show once exactly the given number of minutes has passed.
     * @param minutes The number of minutes. May be a fraction.
     */
    public TimeOfDay addMinutes(double minutes) {
        return add(minutes, GameTimeUnit.MINUTES);
    }

    /**
     * The point in time, which you'll see the clock show once exactly the given number of seconds has passed.
     * @param seconds The number of seconds. May be a fraction.
     */
    public TimeOfDay addSeconds(double seconds) {
        return add(seconds, GameTimeUnit.SECONDS);
    }

    // ===== Comparison =====

    /**
     * Is this point in time before the specified other one on the clock?
     * @param other The other point in time.
     * @return {@code true}, only if this point in time is earlier in the day.
     */
    public boolean isBefore(TimeOfDay other) {
        // This is a plain comparison within one day with no wrap-around. 23:00 is not before
        // 01:00.
        return this.millisOfDay < other.millisOfDay;
    }

    /**
     * Is this point in time past the specified other one on the clock?
     * @param other The other point in time.
     * @return {@code true}, only if this point in time is later in the day.
     */
    public boolean isAfter(TimeOfDay other) {
        return this.millisOfDay > other.millisOfDay;
    }

    /**
     * Does this point in time fall into the given span on the clock? Spans that cross midnight are supported.
     * <p>
     * The span from 20:00 to 04:00 therefore contains exactly the times on the clock
     * <ul>
     * <li>00:00 to 04:00</li>
     * <li>20:00 to 24:00</li>
     * </ul>
     *
     * @param start The start of the span (inclusive)
     * @param end The end of the span (inclusive)
     * @return Whether this point in time lies within the span.
     */
    public boolean isBetween(TimeOfDay start, TimeOfDay end) {
        // When start equals end, only that exact millisecond matches, never the whole day.
        if (start.millisOfDay <= end.millisOfDay) {
            return millisOfDay >= start.millisOfDay && millisOfDay <= end.millisOfDay;
        } else {
            // The span crosses midnight, so matching either half is enough.
            return millisOfDay >= start.millisOfDay || millisOfDay <= end.millisOfDay;
        }
    }

    // ===== Format =====

    /**
     * Formats the current point of time for the given format.
     * @param format The format.
     * @return The formatted point of time.
     */
    public String format(ClockFormat format) {
        return format.format(this);
    }
    
    /**
     * The formatted point in time, valid for {@link ClockFormat#H24_SECONDS} or, in case of a
     * millisecond portion, {@link ClockFormat#H24_MILLIS}.
     */
    @Override
    public String toString() {
        // The millisecond format is used only when there is a non-zero millisecond part.
        return getMillis() == 0
            ? ClockFormat.H24_SECONDS.format(this)
            : ClockFormat.H24_MILLIS.format(this);
    }

    /**
     * Orders points in time by their milliseconds since midnight.
     */
    @Override
    public int compareTo(TimeOfDay o) {
        // Consistent with equals: both look only at millisOfDay.
        return Long.compare(millisOfDay, o.millisOfDay);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        return obj instanceof TimeOfDay o
                && millisOfDay == o.millisOfDay;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(millisOfDay);
    }
}
