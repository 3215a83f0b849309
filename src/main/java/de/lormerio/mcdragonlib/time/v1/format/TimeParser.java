package de.lormerio.mcdragonlib.time.v1.format;

import de.lormerio.mcdragonlib.time.v1.TimeOfDay;

import java.time.Duration;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses time text back into values, accepting every form the built-in
 * {@linkplain DurationFormat formats} print.
 *
 * <p>
 * <b>Durations</b>:
 * <ul>
 * <li><b>ISO-8601</b>: {@code PT1H2M5.25S}, {@code P2D} &#8212; via
 * {@link java.time.Duration#parse}</li>
 * <li><b>Digital clock</b>: {@code 1:02:05}, {@code 1:02:05.250}, {@code 90:00}
 * (a two-field form is hours:minutes, a four-field form starts with days)</li>
 * <li><b>Verbose</b>: {@code 1h 2m 5s}, {@code 250ms}, {@code 1d} &#8212;
 * order-free, optional spaces, case-insensitive, each unit at most once</li>
 * <li><b>Plain</b>: {@code 90000} &#8212; a bare number is milliseconds</li>
 * </ul>
 *
 * <p>
 * <b>Clock readings</b>:
 * <ul>
 * <li>{@code 08:15}, {@code 8:15:30}, {@code 8:15:30.250},
 * {@code 8:15 AM}</li>
 * </ul>
 *
 * <p>
 * For durations, a leading {@code -} negates the result and a leading
 * {@code +} is accepted.
 */
public final class TimeParser {

    private static final Pattern CLOCK = Pattern.compile(
            "(\\d{1,2})(?::(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,3}))?)?)?\\s*(am|pm|a\\.m\\.|p\\.m\\.)?",
            Pattern.CASE_INSENSITIVE);

    private static final Pattern DIGITAL = Pattern.compile("(\\d+)((?::\\d{1,2}){1,3})(?:\\.(\\d{1,3}))?");

    /**
     * "ms" is tried before "m", so "250ms" is not read as 250 minutes plus a stray "s". The
     * lookahead rejects words such as "5sec" or "1min", which then fail the gap check.
     */
    private static final Pattern VERBOSE_PART = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(ms|d|h|m|s)(?![a-z])",
            Pattern.CASE_INSENSITIVE);

    /**
     * This is a double so that nanosecond divisions keep their fraction: 250000 ns gives 0.25 ms.
     */
    private static final double NANOS_PER_MILLI = TimeUnit.MILLISECONDS.toNanos(1);

    private TimeParser() {
    }

    /**
     * Reads a clock reading in any common form.
     *
     * @param text e.g. {@code 08:15}, {@code 8:15 PM}, {@code 8:15:30.250}
     * @return the reading
     * @throws IllegalArgumentException if the text is not a clock reading
     */
    public static TimeOfDay parseClock(String text) {
        String input = text == null ? "" : text.trim();
        Matcher m = CLOCK.matcher(input);
        if (!m.matches()) {
            throw invalid("clock reading", text);
        }
        // The regex nests the groups, so milliseconds only appear after seconds and seconds only
        // after minutes. A bare "8" reads as 8:00.
        int hour = Integer.parseInt(m.group(1));
        int minute = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        int second = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
        int millis = m.group(4) == null ? 0 : Integer.parseInt(padMillis(m.group(4)));
        String period = m.group(5);
        if (period != null) {
            if (hour < 1 || hour > 12) {
                throw new IllegalArgumentException("The hour must be between 1 and 12 with AM/PM: '" + text + "'");
            }
            boolean pm = Character.toLowerCase(period.charAt(0)) == 'p';
            // 12 AM becomes 0 and 12 PM stays 12. An hour of 8 PM becomes 20.
            hour = (hour % 12) + (pm ? 12 : 0);
        } else if (hour == 24 && minute == 0 && second == 0 && millis == 0) {
            // 24:00 is read as midnight.
            hour = 0;
        }
        try {
            // Range checks for minute, second and millis are left to TimeOfDay.of. Its rejection
            // is rewrapped so the message names the input text.
            return TimeOfDay.of(hour, minute, second, millis);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Invalid clock reading '" + text + "': " + e.getMessage(), e);
        }
    }

    /**
     * Reads a duration in any of the accepted forms, as milliseconds with a
     * fractional part.
     *
     * @param text e.g. {@code PT1H2M5.25S}, {@code 1:02:05.250}, {@code 1h 2m 5s}, {@code 90000}
     * @return the duration in milliseconds, possibly negative
     * @throws IllegalArgumentException if the text is not a duration in any accepted form
     */
    public static double parseDurationMillis(String text) {
        String input = text == null ? "" : text.trim();
        if (input.isEmpty()) {
            throw invalid("duration", text);
        }
        boolean negative = false;
        String body = input;
        // The sign is stripped before the form is chosen, and any space after it is allowed, so "-
        // 5s" is accepted. ISO text may still carry its own inner signs.
        if (body.charAt(0) == '-' || body.charAt(0) == '+') {
            negative = body.charAt(0) == '-';
            body = body.substring(1).trim();
        }
        if (body.isEmpty()) {
            throw invalid("duration", text);
        }
        double millis;
        // The branch order matters. ISO is tested first because of its letters, then bare digits,
        // then ':' for the digital form, and verbose takes the rest.
        if (body.charAt(0) == 'P' || body.charAt(0) == 'p') {
            millis = parseIso(body, text);
        } else if (body.chars().allMatch(Character::isDigit)) {
            // A digit string too long for a long throws NumberFormatException, which is itself an
            // IllegalArgumentException.
            millis = Long.parseLong(body);
        } else if (body.indexOf(':') >= 0) {
            millis = parseDigital(body, text);
        } else {
            millis = parseVerbose(body, text);
        }
        return negative ? -millis : millis;
    }

    /**
     * The {@link #parseDurationMillis duration syntax} read as a {@link Duration}.
     *
     * @param text the duration text
     * @return the length, nanosecond-precise
     * @throws IllegalArgumentException on any {@linkplain #parseDurationMillis non-duration}
     */
    public static Duration parseRealDuration(String text) {
        double millis = parseDurationMillis(text);
        // Flooring keeps the fraction non-negative for negative input. For -1.5 the whole part is
        // -2, the fraction is 0.5 (500000 ns), and the result is -1.5 ms.
        long whole = (long) Math.floor(millis);
        long nanos = Math.round((millis - whole) * NANOS_PER_MILLI);
        return Duration.ofMillis(whole).plusNanos(nanos);
    }

    private static double parseIso(String body, String original) {
        try {
            Duration d = Duration.parse(body.toUpperCase(Locale.ROOT));
            return (double) d.getSeconds() * TimeParts.Field.SECONDS.millis() + d.getNano() / NANOS_PER_MILLI;
        } catch (DateTimeParseException e) {
            throw invalid("duration", original);
        }
    }

    /**
     * The first field is unbounded. Each later field must be below the ratio to the field before
     * it, so minutes and seconds are at most 59 and hours after days at most 23.
     */
    private static double parseDigital(String body, String original) {
        Matcher m = DIGITAL.matcher(body);
        if (!m.matches()) {
            throw invalid("duration", original);
        }
        String[] rest = m.group(2).substring(1).split(":");
        long[] parts = new long[rest.length + 1];
        parts[0] = Long.parseLong(m.group(1));
        for (int i = 0; i < rest.length; i++) {
            parts[i + 1] = Long.parseLong(rest[i]);
        }
        // The field count picks the units: 2 gives h:m, 3 gives h:m:s, and 4 gives d:h:m:s. The
        // regex allows at most three ':' groups.
        long[] units = switch (parts.length) {
            case 2 -> new long[] { TimeParts.Field.HOURS.millis(), TimeParts.Field.MINUTES.millis() }; // hours:minutes
            case 3 -> new long[] { TimeParts.Field.HOURS.millis(), TimeParts.Field.MINUTES.millis(), TimeParts.Field.SECONDS.millis() };
            default -> new long[] { TimeParts.Field.DAYS.millis(), TimeParts.Field.HOURS.millis(), TimeParts.Field.MINUTES.millis(), TimeParts.Field.SECONDS.millis() };
        };
        if (m.group(3) != null && parts.length == 2) {
            throw new IllegalArgumentException("Milliseconds need seconds, e.g. 1:02:03.250: '" + original + "'");
        }
        double millis = 0;
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                // For example, HOURS/MINUTES - 1 = 59, and DAYS/HOURS - 1 = 23.
                long max = units[i - 1] / units[i] - 1;
                if (parts[i] > max) {
                    throw new IllegalArgumentException("A field is out of range in '" + original + "': " + parts[i] + " > " + max);
                }
            }
            millis += parts[i] * units[i];
        }
        if (m.group(3) != null) {
            millis += Integer.parseInt(padMillis(m.group(3)));
        }
        return millis;
    }

    /**
     * Parts may come in any order, and a number may have a fraction, so "1.5h" is 5400000 ms. Each
     * unit may appear at most once.
     */
    private static double parseVerbose(String body, String original) {
        Matcher m = VERBOSE_PART.matcher(body);
        double millis = 0;
        int position = 0;
        // The slots are indexed d, h, m, s, ms, matching the switch below.
        boolean[] seen = new boolean[5];
        while (m.find()) {
            // Everything between parts must be whitespace; "x1h2m5s" is a typo, not a reading.
            if (!body.substring(position, m.start()).isBlank()) {
                throw invalid("duration", original);
            }
            String unit = m.group(2).toLowerCase(Locale.ROOT);
            int index;
            long factor;
            switch (unit) {
                case "d" -> { index = 0; factor = TimeParts.Field.DAYS.millis(); }
                case "h" -> { index = 1; factor = TimeParts.Field.HOURS.millis(); }
                case "m" -> { index = 2; factor = TimeParts.Field.MINUTES.millis(); }
                case "s" -> { index = 3; factor = TimeParts.Field.SECONDS.millis(); }
                default -> { index = 4; factor = TimeParts.Field.MILLIS.millis(); } // ms
            }
            if (seen[index]) {
                throw new IllegalArgumentException("The unit '" + unit + "' appears twice in '" + original + "'");
            }
            seen[index] = true;
            millis += Double.parseDouble(m.group(1)) * factor;
            position = m.end();
        }
        // A position of 0 means nothing matched. Any trailing text that is not blank is also
        // rejected.
        if (position == 0 || !body.substring(position).isBlank()) {
            throw invalid("duration", original);
        }
        return millis;
    }

    private static String padMillis(String digits) {
        return (digits + "00").substring(0, 3); // .5 is 500 ms, .05 is 050 ms
    }

    private static IllegalArgumentException invalid(String what, String text) {
        return new IllegalArgumentException("Not a valid " + what + ": '" + text + "'");
    }
}
