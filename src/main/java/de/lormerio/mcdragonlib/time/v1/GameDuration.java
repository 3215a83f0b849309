package de.lormerio.mcdragonlib.time.v1;

import de.lormerio.mcdragonlib.time.v1.format.DurationFormat;
import de.lormerio.mcdragonlib.time.v1.format.TimeParser;
import de.lormerio.mcdragonlib.time.v1.format.TimeParts;

import java.time.Duration;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A length measured in game ticks, anchored to no point in time.
 *
 * <p>Conversions to a non-tick {@link GameTimeUnit} need a {@link TimeSystem}, as
 * the length of a tick in game milliseconds is a property of that system. Without
 * one, the {@link TimeSystems#current() current system} answers.</p>
 */
public final class GameDuration implements Comparable<GameDuration> {
    public static final GameDuration ZERO = new GameDuration(0);

    /**
     * Accepts an optional sign, a decimal number without exponent, then "t", "tick" or "ticks" in
     * any case, e.g. "20t", "1.5 ticks" or "-3 TICK".
     */
    private static final Pattern TICKS_TEXT = Pattern.compile("([+-]?\\d+(?:\\.\\d+)?)\\s*(?:t|ticks?)", Pattern.CASE_INSENSITIVE);

    private final double ticks;

    /**
     * Every factory and arithmetic result passes through here, so NaN or an infinite result from
     * overflow fails with IllegalArgumentException instead of producing a duration.
     */
    private GameDuration(double ticks) {
        if (!Double.isFinite(ticks)) {
            throw new IllegalArgumentException("A duration must be finite: " + ticks);
        }
        this.ticks = ticks;
    }

    public static GameDuration ofTicks(double ticks) {
        // -0.0 == 0 is true, so negated or scaled zeros also collapse to ZERO. This keeps ticks
        // from ever holding -0.0, which Double.compare in equals would treat as different from
        // 0.0.
        return ticks == 0 ? ZERO : new GameDuration(ticks);
    }

    public static GameDuration of(double amount, GameTimeUnit unit, TimeSystem system) {
        return ofTicks(unit.toTicks(amount, system));
    }

    /**
     * Creates a duration of the given unit using the {@link TimeSystems#current() current system}.
     */
    public static GameDuration of(double amount, GameTimeUnit unit) {
        // TICKS needs no system (its factor is always 1), so this branch avoids resolving the
        // current system.
        return unit == GameTimeUnit.TICKS ? ofTicks(amount) : of(amount, unit, TimeSystems.current());
    }

    /**
     * Creates a duration from game milliseconds.
     */
    public static GameDuration ofMillis(double gameMillis, TimeSystem system) {
        return of(gameMillis, GameTimeUnit.MILLIS, system);
    }

    public static GameDuration ofMillis(double gameMillis) {
        return ofMillis(gameMillis, TimeSystems.current());
    }

    public static GameDuration between(GameTime start, GameTime end) {
        return ofTicks(end.ticks() - start.ticks());
    }

    /**
     * The tick count depends on start because the tick rate can vary along the axis, so one real
     * span can map to different lengths at different starts.
     */
    public static GameDuration ofReal(Duration real, GameTime start, TimeSystem system) {
        return between(start, start.plusReal(real, system));
    }

    /**
     * Creates the duration that lasts exactly {@code real} on the
     * {@link TimeSystems#current() current system} when started at {@code start}.
     */
    public static GameDuration ofReal(Duration real, GameTime start) {
        return ofReal(real, start, TimeSystems.current());
    }

    /**
     * Parses a duration with {@link TimeParser}.
     * A number with the unit {@code t} or {@code ticks} denotes ticks.
     */
    public static GameDuration parse(String text, TimeSystem system) {
        // A null text skips the tick check and is left entirely to TimeParser.
        if (text != null) {
            Matcher m = TICKS_TEXT.matcher(text.trim());
            if (m.matches()) {
                // The regex already restricts the group to plain decimal digits, so parseDouble
                // cannot reject it.
                return ofTicks(Double.parseDouble(m.group(1)));
            }
        }
        return ofMillis(TimeParser.parseDurationMillis(text), system);
    }

    public static GameDuration parse(String text) {
        return parse(text, TimeSystems.current());
    }

    /**
     * Only IllegalArgumentException, which includes NumberFormatException, becomes an empty
     * result. Other exceptions still propagate.
     */
    public static Optional<GameDuration> tryParse(String text, TimeSystem system) {
        try {
            return Optional.of(parse(text, system));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    public static Optional<GameDuration> tryParse(String text) {
        return tryParse(text, TimeSystems.current());
    }

    /**
     * The number of ticks, independent of any time system.
     */
    public double ticks() {
        return ticks;
    }

    /**
     * Example: on a system with 24,000 ticks per day a minute is 60,000 * 24,000 / 86,400,000 =
     * 16.67 ticks, so 1,000 ticks convert to 60 minutes.
     */
    public double to(GameTimeUnit unit, TimeSystem system) {
        return unit.fromTicks(ticks, system);
    }

    public double to(GameTimeUnit unit) {
        return unit == GameTimeUnit.TICKS ? ticks : to(unit, TimeSystems.current());
    }

    public double toMillis(TimeSystem system) {
        return to(GameTimeUnit.MILLIS, system);
    }

    public double toMillis() {
        return toMillis(TimeSystems.current());
    }

    /**
     * The real length of this duration on {@code system}, where it is resolved, and
     * at {@code start}, where it begins.
     */
    public Duration toReal(GameTime start, TimeSystem system) {
        return start.realUntil(start.plus(this), system);
    }

    public Duration toReal(GameTime start) {
        return toReal(start, TimeSystems.current());
    }

    public TimeParts toParts(TimeSystem system) {
        return TimeParts.ofMillis(toMillis(system));
    }

    public TimeParts toParts() {
        return toParts(TimeSystems.current());
    }

    public String format(DurationFormat format, TimeSystem system) {
        return format.format(toParts(system));
    }

    public String format(DurationFormat format) {
        return format(format, TimeSystems.current());
    }

    /**
     * Formats the duration by element, resolved to real time before it is split
     * into elements.
     */
    public String formatReal(DurationFormat format, GameTime start, TimeSystem system) {
        return format.format(TimeParts.of(toReal(start, system)));
    }

    public String formatReal(DurationFormat format, GameTime start) {
        return formatReal(format, start, TimeSystems.current());
    }

    public boolean isZero() {
        return ticks == 0;
    }

    public boolean isNegative() {
        return ticks < 0;
    }

    public GameDuration add(GameDuration other) {
        return ofTicks(ticks + other.ticks);
    }

    public GameDuration sub(GameDuration other) {
        return ofTicks(ticks - other.ticks);
    }

    public GameDuration add(double ticks) {
        return ofTicks(this.ticks + ticks);
    }

    public GameDuration add(double amount, GameTimeUnit unit, TimeSystem system) {
        return add(of(amount, unit, system));
    }

    public GameDuration add(double amount, GameTimeUnit unit) {
        return add(of(amount, unit));
    }

    /**
     * A factor of NaN or infinity, or an overflowing product, makes the constructor throw.
     */
    public GameDuration mul(double factor) {
        return ofTicks(ticks * factor);
    }

    public GameDuration div(double divisor) {
        // Only zero is checked here. A result that becomes infinite from a tiny divisor is
        // rejected by the constructor.
        if (divisor == 0) {
            throw new ArithmeticException("Cannot divide a duration by zero.");
        }
        return ofTicks(ticks / divisor);
    }

    /**
     * The ratio between this duration and {@code other}.
     */
    public double div(GameDuration other) {
        if (other.ticks == 0) {
            throw new ArithmeticException("Cannot divide by a zero duration.");
        }
        return ticks / other.ticks;
    }

    public GameDuration negated() {
        return ofTicks(-ticks);
    }

    /**
     * ZERO is returned for zero because ticks never holds -0.0.
     */
    public GameDuration abs() {
        return ticks < 0 ? negated() : this;
    }

    @Override
    public int compareTo(GameDuration o) {
        return Double.compare(ticks, o.ticks);
    }

    @Override
    public boolean equals(Object obj) {
        // Uses Double.compare, so equals agrees with compareTo and hashCode.
        return obj instanceof GameDuration o && Double.compare(ticks, o.ticks) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(ticks);
    }

    @Override
    public String toString() {
        return "GameDuration[" + ticks + "t]";
    }
}
