package de.lormerio.mcdragonlib.time.v1.format;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * A duration broken into days, hours, minutes, seconds and milliseconds.
 *
 * <p>
 * The quantity is rounded to whole milliseconds and split by remainder the way
 * a clock does: {@code 90061250 ms} is 1 day, 1 hour, 1 minute, 1 second and
 * 250 milliseconds. The sign is kept separately in {@link #negative()}.
 *
 * <p>
 * Hours, minutes, seconds and millis are 0-23/0-59/0-59/0-999; days has no
 * upper limit.
 */
public record TimeParts(boolean negative, long days, int hours, int minutes, int seconds, int millis) {

    /**
     * One rung of the field sequence. Ordered largest to smallest so
     * {@link DurationFormat#digital(Field, Field)} can range over it by ordinal.
     */
    public enum Field {
        /**
         * The declaration order is load-bearing: larger(), ordinal ranges in get and in
         * DurationFormat, and the verbose slot indices all assume largest to smallest.
         */
        DAYS(TimeUnit.DAYS.toMillis(1)),
        HOURS(TimeUnit.HOURS.toMillis(1)),
        MINUTES(TimeUnit.MINUTES.toMillis(1)),
        SECONDS(TimeUnit.SECONDS.toMillis(1)),
        MILLIS(TimeUnit.MILLISECONDS.toMillis(1));

        private final long millis;

        Field(long millis) {
            this.millis = millis;
        }

        /**
         * Milliseconds covered by one step at this rung &mdash; the divisor from total
         * ms to this field.
         */
        public long millis() {
            return millis;
        }

        /** The next larger rung, or {@code null} for {@link #DAYS}, which is unbounded off the top. */
        Field larger() {
            // For DAYS this returns null, so callers must never ask DAYS for its larger field.
            // isValid short-circuits before reaching it, and split is never given DAYS.
            return this == DAYS ? null : values()[ordinal() - 1];
        }

        /** Whether {@code value} is a legal count after rollover. {@link #DAYS} has no upper limit. */
        boolean isValid(long value) {
            // Caps come from the rung above: for HOURS, 86400000 / 3600000 gives values below 24.
            return value >= 0 && (this == DAYS || value < larger().millis / millis);
        }
    }

    /**
     * @throws IllegalArgumentException if a stored field exceeds the rung above it or is negative.
     */
    public TimeParts {
        if (!Field.DAYS.isValid(days) || !Field.HOURS.isValid(hours) || !Field.MINUTES.isValid(minutes)
                || !Field.SECONDS.isValid(seconds) || !Field.MILLIS.isValid(millis)) {
            throw new IllegalArgumentException("Fields out of range: "
                    + days + "d " + hours + "h " + minutes + "m " + seconds + "s " + millis + "ms");
        }
    }

    /**
     * Splits a quantity given in milliseconds.
     *
     * @param quantityMs the quantity in milliseconds
     * @return the quantity broken into fields, sign carried in {@link #negative()}
     */
    public static TimeParts ofMillis(double quantityMs) {
        long total = Math.round(Math.abs(quantityMs)); // rounded to whole milliseconds once
        // The sign is dropped when rounding gives 0, so -0.4 ms cannot render as "-0:00:00".
        return new TimeParts(quantityMs < 0 && total != 0,
                total / Field.DAYS.millis,
                (int) split(total, Field.HOURS),
                (int) split(total, Field.MINUTES),
                (int) split(total, Field.SECONDS),
                (int) split(total, Field.MILLIS));
    }

    /** This field's remainder when every larger rung is split off the rung above it. */
    private static long split(long total, Field field) {
        // For example, 90061250 % 86400000 = 3661250, and 3661250 / 3600000 gives 1 hour.
        return (total % field.larger().millis) / field.millis;
    }

    /**
     * Splits a {@link Duration} as the quantity it covers.
     *
     * @param duration the length to split; it is rounded to whole milliseconds
     * @return the quantity broken into fields
     */
    public static TimeParts of(Duration duration) {
        return ofMillis((double) duration.getSeconds() * Field.SECONDS.millis()
                + (double) duration.getNano() / TimeUnit.MILLISECONDS.toNanos(1));
    }

    /**
     * The whole quantity in milliseconds &mdash; every field multiplied back out and summed.
     *
     * @return the unsigned quantity in whole milliseconds
     */
    public long totalMillis() {
        return days * Field.DAYS.millis()
                + hours * Field.HOURS.millis()
                + minutes * Field.MINUTES.millis()
                + seconds * Field.SECONDS.millis()
                + millis;
    }

    /**
     * The count of the requested field, measured against the largest field a format
     * shows.
     *
     * <p>
     * The largest field holds the full count (e.g. 26 hours with HOURS as the
     * largest), fields above it read 0, and fields below it carry their remainder.
     *
     * @param fieldToGet the field wanted
     * @param largest    the largest field the range reaches
     * @return the count of {@code fieldToGet}
     */
    public long get(Field fieldToGet, Field largest) {
        // The count is rebuilt from the fields, so any split can be recomputed against a different
        // largest field.
        long total = totalMillis();
        if (fieldToGet == largest) {
            // With HOURS as largest, 93600000 ms gives 26 rather than the stored 2.
            return total / fieldToGet.millis;
        }
        if (fieldToGet.ordinal() < largest.ordinal()) {
            return 0;
        }
        // Here fieldToGet is strictly below largest and so never DAYS, which keeps split away from
        // the null larger().
        return split(total, fieldToGet);
    }

    /**
     * The count of the requested field with DAYS as the largest field.
     *
     * @param fieldToGet the field wanted
     * @return the count of {@code fieldToGet}, measured against DAYS
     */
    public long get(Field fieldToGet) {
        return get(fieldToGet, Field.DAYS);
    }
}
