package de.lormerio.mcdragonlib.time.v1;

import de.lormerio.mcdragonlib.DragonLib;
import de.lormerio.mcdragonlib.time.v1.format.ClockFormat;

import java.time.Duration;

import net.minecraft.world.level.Level;

/**
 * An absolute point on the game-tick axis.
 *
 * <p>Its {@link #ticks() ticks} value is independent of any system. Everything
 * that reads lengths in game milliseconds or world days does so through a
 * {@link TimeSystem}; without an explicit system, the
 * {@link TimeSystems#current() current one} is used.</p>
 */
public final class GameTime implements Comparable<GameTime> {
    public static final GameTime ZERO = new GameTime(0);

    private final double ticks;

    private GameTime(double ticks) {
        // Non-finite values are rejected, so plus or minus results that overflow throw
        // IllegalArgumentException.
        if (!Double.isFinite(ticks)) {
            throw new IllegalArgumentException("A point in time must be finite: " + ticks);
        }
        this.ticks = ticks;
    }

    /**
     * Creates the point in time at the given tick value.
     */
    public static GameTime ofTicks(double ticks) {
        // Also maps -0.0 to ZERO, keeping equals and hashCode consistent for zero.
        return ticks == 0 ? ZERO : new GameTime(ticks);
    }

    public static GameTime of(Level level) {
        return ofTicks(level.getDayTime());
    }

    public static GameTime now() {
        return ofTicks(DragonLib.getCurrentWorldTime());
    }

    /**
     * Creates the point in time at {@code time} on {@code day}, as seen by
     * {@code system}.
     */
    public static GameTime of(long day, TimeOfDay time, TimeSystem system) {
        // Subtracting clockOffset reverses the addition in day(). Example: with 24,000 ticks per
        // day, offset 6,000 and a time of 0 ticks, day 2 gives 48,000 - 6,000 = 42,000.
        return ofTicks((double) day * system.ticksPerDay() + time.toTicks(system) - system.clockOffset());
    }

    /**
     * Creates the point in time at {@code time} on {@code day}, as seen by the
     * {@link TimeSystems#current() current system}.
     */
    public static GameTime of(long day, TimeOfDay time) {
        return of(day, time, TimeSystems.current());
    }

    /**
     * The raw tick value, independent of any time system.
     */
    public double ticks() {
        return ticks;
    }

    /**
     * The wall-clock position this point lies at on {@code system}.
     */
    public TimeOfDay timeOfDay(TimeSystem system) {
        return TimeOfDay.ofTicks(system.clockTicksAt(ticks), system);
    }

    public TimeOfDay timeOfDay() {
        return timeOfDay(TimeSystems.current());
    }

    public String format(ClockFormat format, TimeSystem system) {
        return format.format(timeOfDay(system));
    }

    public String format(ClockFormat format) {
        return format(format, TimeSystems.current());
    }

    /**
     * The real span measured from the tick origin to this point, according to {@code system}.
     */
    public Duration realSinceOrigin(TimeSystem system) {
        // Tick 0 is the origin, and the span runs from there to this point at the system's rate.
        return TimeSystem.toDuration(system.realMillisBetween(0, ticks));
    }

    public Duration realSinceOrigin() {
        return realSinceOrigin(TimeSystems.current());
    }

    /**
     * The point in time whose distance to the origin is exactly {@code sinceOriginAsReal}
     * on {@code system}.
     */
    public static GameTime ofRealSinceOrigin(Duration sinceOriginAsReal, TimeSystem system) {
        // Resolves real time forward from tick 0, mirroring realSinceOrigin.
        return ofTicks(system.tickAfterRealMillis(0, TimeSystem.toMillis(sinceOriginAsReal)));
    }

    public static GameTime ofRealSinceOrigin(Duration sinceOriginAsReal) {
        return ofRealSinceOrigin(sinceOriginAsReal, TimeSystems.current());
    }

    /**
     * Where the real clock points at this moment on {@code system}.
     */
    public TimeOfDay realTimeOfDay(TimeSystem system) {
        return TimeOfDay.ofMillisOfDay(system.realMillisBetween(0, ticks));
    }

    public TimeOfDay realTimeOfDay() {
        return realTimeOfDay(TimeSystems.current());
    }

    public String formatReal(ClockFormat format, TimeSystem system) {
        return format.format(realTimeOfDay(system));
    }

    public String formatReal(ClockFormat format) {
        return formatReal(format, TimeSystems.current());
    }

    /**
     * The world day this point lies on, according to {@code system}.
     */
    public long day(TimeSystem system) {
        // The offset is added before the day is found, so the day boundary follows the system's
        // clock rather than raw tick multiples of the day length.
        return (long) system.dayIndex(ticks + system.clockOffset());
    }

    public long day() {
        return day(TimeSystems.current());
    }

    public TimeSection section(TimeSystem system) {
        return system.sectionAt(ticks);
    }

    public TimeSection section() {
        return section(TimeSystems.current());
    }

    /**
     * The rate at which game ticks pass per real second at this point in time,
     * according to {@code system}.
     */
    public double ticksPerSecond(TimeSystem system) {
        return system.ticksPerSecondAt(ticks);
    }

    public double ticksPerSecond() {
        return ticksPerSecond(TimeSystems.current());
    }

    public GameTime plus(GameDuration duration) {
        return ofTicks(ticks + duration.ticks());
    }

    public GameTime minus(GameDuration duration) {
        return ofTicks(ticks - duration.ticks());
    }

    public GameTime plusTicks(double ticks) {
        return ofTicks(this.ticks + ticks);
    }

    public GameTime plus(double amount, GameTimeUnit unit, TimeSystem system) {
        return plusTicks(unit.toTicks(amount, system));
    }

    /**
     * Adds a length given in {@code unit}, using the
     * {@link TimeSystems#current() current system}.
     */
    public GameTime plus(double amount, GameTimeUnit unit) {
        return plus(amount, unit, TimeSystems.current());
    }

    /**
     * Adds a length of real time, resolved on {@code system}.
     */
    public GameTime plusReal(Duration real, TimeSystem system) {
        // The conversion starts from this tick, so a varying rate is applied from here. A negative
        // duration moves backwards.
        return ofTicks(system.tickAfterRealMillis(ticks, TimeSystem.toMillis(real)));
    }

    public GameTime plusReal(Duration real) {
        return plusReal(real, TimeSystems.current());
    }

    public GameTime minusReal(Duration real, TimeSystem system) {
        // Negates the Duration itself so the same rate-aware path handles both directions.
        return plusReal(real.negated(), system);
    }

    public GameTime minusReal(Duration real) {
        return minusReal(real, TimeSystems.current());
    }

    public GameDuration until(GameTime other) {
        return GameDuration.between(this, other);
    }

    /**
     * The real span between this point and {@code other} on {@code system}.
     * Negative when {@code other} lies before this point.
     */
    public Duration realUntil(GameTime other, TimeSystem system) {
        return TimeSystem.toDuration(system.realMillisBetween(ticks, other.ticks));
    }

    public Duration realUntil(GameTime other) {
        return realUntil(other, TimeSystems.current());
    }

    /**
     * Keeps this point's day as the system computes it, so the result may lie before or after this
     * point.
     */
    public GameTime withTimeOfDay(TimeOfDay time, TimeSystem system) {
        return of(day(system), time, system);
    }

    public GameTime withTimeOfDay(TimeOfDay time) {
        return withTimeOfDay(time, TimeSystems.current());
    }

    public GameTime next(TimeOfDay time, TimeSystem system) {
        // If the candidate lies earlier today it is moved one day later. An exact match returns
        // this same moment rather than the next day.
        GameTime candidate = withTimeOfDay(time, system);
        return candidate.ticks < ticks ? candidate.plusTicks(system.ticksPerDay()) : candidate;
    }

    public GameTime next(TimeOfDay time) {
        return next(time, TimeSystems.current());
    }

    public GameTime previous(TimeOfDay time, TimeSystem system) {
        // Symmetric to next: if the candidate lies later it is moved one day earlier, and an exact
        // match is kept.
        GameTime candidate = withTimeOfDay(time, system);
        return candidate.ticks > ticks ? candidate.plusTicks(-system.ticksPerDay()) : candidate;
    }

    public GameTime previous(TimeOfDay time) {
        return previous(time, TimeSystems.current());
    }

    public boolean isBefore(GameTime other) {
        return ticks < other.ticks;
    }

    public boolean isAfter(GameTime other) {
        return ticks > other.ticks;
    }

    @Override
    public int compareTo(GameTime o) {
        return Double.compare(ticks, o.ticks);
    }

    @Override
    public boolean equals(Object obj) {
        // Uses Double.compare, so equals agrees with compareTo and hashCode.
        return obj instanceof GameTime o && Double.compare(ticks, o.ticks) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(ticks);
    }

    @Override
    public String toString() {
        return "GameTime[" + ticks + "t]";
    }
}
