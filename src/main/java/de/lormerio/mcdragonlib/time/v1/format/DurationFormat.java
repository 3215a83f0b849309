package de.lormerio.mcdragonlib.time.v1.format;

import de.lormerio.mcdragonlib.time.v1.format.TimeParts.Field;

import java.util.Locale;

/**
 * A recipe for writing a duration as text.
 *
 * <p>
 * A format turns <i>parts</i> (see {@link TimeParts}), not a raw quantity, into
 * text.
 *
 * <p>
 * Built-in formats: {@link #DIGITAL} ({@code 1:02:05}) and
 * {@link #VERBOSE} ({@code 1h 2m 5s}).
 */
@FunctionalInterface
public interface DurationFormat {

    /**
     * Digital clock form spanning the given fields: {@code 3:05:42}, or
     * {@code 3:05:42.250} when {@code MILLIS} is included. {@code DIGITAL} is
     * {@code digital(HOURS, SECONDS)}.
     *
     * <p>
     * Fields above the largest are omitted: a {@code digital(Field.HOURS,
     * Field.SECONDS)} never shows days. The largest field holds the full count;
     * the fields below it are zero-padded to two digits (three after a '.').
     *
     * @param largest  the largest field to show
     * @param smallest the smallest field to show; must not be larger than
     *                 {@code largest}
     * @throws IllegalArgumentException if {@code largest} is smaller than
     *                                  {@code smallest}
     */
    static DurationFormat digital(Field largest, Field smallest) {
        // Fields are ordered from largest to smallest, so a valid range needs largest's ordinal to
        // be no greater than smallest's.
        checkRange(largest, smallest);
        return parts -> {
            StringBuilder sb = new StringBuilder(parts.negative() ? "-" : "");
            // Fields are visited from largest to smallest, so separators come out in clock order.
            // Fields outside [largest, smallest] are skipped.
            for (Field field : Field.values()) {
                if (field.ordinal() < largest.ordinal() || field.ordinal() > smallest.ordinal()) {
                    continue;
                }
                // Measured against largest, so the first field absorbs everything above it. With
                // digital(HOURS, SECONDS), 1 day 2 h 3 m 4 s prints "26:03:04".
                long value = parts.get(field, largest);
                if (field == largest) {
                    sb.append(value);                                       // field up to first ':'
                } else if (field == Field.MILLIS) {
                    sb.append('.').append(String.format(Locale.ROOT, "%03d", value));
                } else {
                    sb.append(':').append(String.format(Locale.ROOT, "%02d", value));
                }
            }
            return sb.toString();
        };
    }

    /** Clock form from HOURS down to SECONDS &mdash; {@code digital(HOURS, SECONDS)}. */
    DurationFormat DIGITAL = digital(Field.HOURS, Field.SECONDS);

    /**
     * Space-separated non-zero fields between the given fields: {@code 1m 5s},
     * {@code 250ms}. {@code VERBOSE} is
     * {@code verbose(DAYS, SECONDS)}, {@code digital}'s counterpart. A zero value
     * reads as {@code 0} plus the smallest field's suffix &#8212;
     * {@code "0s"}.
     *
     * @param largest  the largest field to show
     * @param smallest the smallest field to show; must not be larger than
     *                 {@code largest}
     * @throws IllegalArgumentException if {@code largest} is smaller than
     *                                  {@code smallest}
     */
    static DurationFormat verbose(Field largest, Field smallest) {
        checkRange(largest, smallest);
        return parts -> {
            // Zero fields are left out entirely: 1 h 0 m 5 s reads "1h 5s", not "1h 0m 5s".
            StringBuilder sb = new StringBuilder();
            for (Field field : Field.values()) {
                if (field.ordinal() < largest.ordinal() || field.ordinal() > smallest.ordinal()) {
                    continue;
                }
                long value = parts.get(field, largest);
                if (value != 0) {
                    sb.append(sb.isEmpty() ? "" : " ").append(value).append(suffix(field));
                }
            }
            // Nothing non-zero fell within the range, e.g. 500 ms under VERBOSE. The "0s" fallback
            // is never signed.
            if (sb.isEmpty()) {
                return "0" + suffix(smallest);
            }
            return parts.negative() ? "-" + sb : sb.toString();
        };
    }

    /** {@code verbose(DAYS, SECONDS)} &mdash; {@code "1h 2m 5s"}, {@code "0s"}. */
    DurationFormat VERBOSE = verbose(Field.DAYS, Field.SECONDS);

    private static String suffix(Field field) {
        return switch (field) {
            case DAYS -> "d";
            case HOURS -> "h";
            case MINUTES -> "m";
            case SECONDS -> "s";
            case MILLIS -> "ms";
        };
    }

    private static void checkRange(Field largest, Field smallest) {
        // Field ordinals run from DAYS (0) to MILLIS (4), so a larger field has the smaller
        // ordinal.
        if (largest.ordinal() > smallest.ordinal()) {
            throw new IllegalArgumentException("The largest field " + largest
                    + " is smaller than the smallest field " + smallest + ".");
        }
    }

    /** Renders the given parts. */
    String format(TimeParts parts);
}
