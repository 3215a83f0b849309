package de.lormerio.mcdragonlib.time.v1.format;

import de.lormerio.mcdragonlib.time.v1.TimeOfDay;

import java.util.Locale;

/**
 * A recipe for writing a {@link TimeOfDay} as text, e.g. {@code 08:15} or
 * {@code 8:15 AM}.
 */
@FunctionalInterface
public interface ClockFormat {

    /** 24-hour, minutes: {@code 08:15}. */
    ClockFormat H24 = t -> String.format(Locale.ROOT, "%02d:%02d", t.getHour(), t.getMinute());

    /** 24-hour with seconds: {@code 08:15:30}. */
    ClockFormat H24_SECONDS = t -> String.format(Locale.ROOT, "%02d:%02d:%02d", t.getHour(), t.getMinute(), t.getSecond());

    /** 24-hour with milliseconds: {@code 08:15:30.250}. */
    ClockFormat H24_MILLIS = t -> String.format(Locale.ROOT, "%02d:%02d:%02d.%03d", t.getHour(), t.getMinute(), t.getSecond(), t.getMillis());

    /**
     * 12-hour with an AM/PM marker: {@code 8:15 AM}, {@code 12:00 PM}, {@code 12:00 AM}.
     */
    ClockFormat H12 = t -> String.format(Locale.ROOT, "%d:%02d %s", hour12(t), t.getMinute(), period(t));

    /** 12-hour with seconds and an AM/PM marker: {@code 8:15:30 AM}. */
    ClockFormat H12_SECONDS = t -> String.format(Locale.ROOT, "%d:%02d:%02d %s", hour12(t), t.getMinute(), t.getSecond(), period(t));

    /** Renders the given reading. */
    String format(TimeOfDay time);

    /**
     * The hours 0 and 12 both show as 12, so midnight reads "12:00 AM" and noon "12:00 PM"; 13
     * becomes 1.
     */
    private static int hour12(TimeOfDay t) {
        int hour = t.getHour() % 12;
        return hour == 0 ? 12 : hour;
    }

    /**
     * Hours 0-11 are AM and 12-23 are PM, which matches hour12's mapping.
     */
    private static String period(TimeOfDay t) {
        return t.getHour() < 12 ? "AM" : "PM";
    }
}
