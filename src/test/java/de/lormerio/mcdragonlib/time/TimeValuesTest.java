/*
 * Checks the time value types against the vanilla system and a custom one. It covers parsing and
 * formatting of durations, clock and day reading, and converting between game ticks and real time
 * across sections with different speeds. It also checks that unit conversions stay exact and that
 * the parser rejects bad input with precise messages.
 */
package de.lormerio.mcdragonlib.time;

import de.lormerio.mcdragonlib.time.v1.GameDuration;
import de.lormerio.mcdragonlib.time.v1.GameTime;
import de.lormerio.mcdragonlib.time.v1.GameTimeUnit;
import de.lormerio.mcdragonlib.time.v1.TimeOfDay;
import de.lormerio.mcdragonlib.time.v1.TimeSystem;
import de.lormerio.mcdragonlib.time.v1.format.ClockFormat;
import de.lormerio.mcdragonlib.time.v1.format.DurationFormat;
import de.lormerio.mcdragonlib.time.v1.format.TimeParser;
import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.util.Optional;

import static de.lormerio.mcdragonlib.time.v1.TimeSystem.VANILLA;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TimeValuesTest {

    @Test
    void durationsParseAndFormatAndGameTimeReadsACustomSystem() {
        // In vanilla, a day is 24000 ticks and an hour is 1000, so 24000 + 2000 = 26000.
        assertEquals(26000, GameDuration.parse("1d 2h", VANILLA).ticks());
        assertEquals(20, GameDuration.parse("20t", VANILLA).ticks());
        // 3600000 + 120000 + 5000 + 250 milliseconds for 1 h, 2 min, 5 s and 250 ms.
        assertEquals(3725250, TimeParser.parseDurationMillis("1:02:05.250"));
        // 12345 ticks times 3.6 is 44442 game seconds, which is 43200 + 1200 + 42, or 12 h, 20 min
        // and 42 s.
        assertEquals("12h 20m 42s", GameDuration.ofTicks(12345).format(DurationFormat.VERBOSE, VANILLA));
        assertEquals("12:20:42", GameDuration.ofTicks(12345).format(DurationFormat.DIGITAL, VANILLA));

        // 48000 ticks a day, the first 12000 at double speed; the clock offset defaults to a quarter day.
        TimeSystem system = TimeSystem.builder(48000).section(0, 12000, 40).build();
        GameTime time = GameTime.ofTicks(6000);
        // A day of 48000 ticks gives 2000 ticks an hour, so tick 6000 is 3 h, and the 6 h offset
        // brings it to 09:00.
        assertEquals("09:00", time.format(ClockFormat.H24, system));
        assertEquals(40, time.section(system).ticksPerSecond());
        assertEquals(1, GameTime.ofTicks(40000).day(system));
        // 12000 ticks at 40 per second take 300 s, and 36000 ticks at 20 take 1800 s, for 2100 s
        // or 35 minutes.
        assertEquals(Duration.ofMinutes(35), GameTime.ZERO.realUntil(GameTime.ofTicks(48000), system));
        // 1000 ticks up to 12000 take 25 s at 40 per second, and the remaining 75 s at 20 per
        // second add 1500 ticks, giving 13500.
        assertEquals(GameTime.ofTicks(13500), GameTime.ofTicks(11000).plusReal(Duration.ofSeconds(100), system));
    }

    @Test
    void unitConversionsMultiplyOutBeforeTheyDivide() {
        // Multiplying first gives 1000 * 60 / 1000 = 60. Dividing first would truncate ticks per
        // minute to 16 and give 62.
        assertEquals(60, GameDuration.ofTicks(1000).to(GameTimeUnit.MINUTES, VANILLA));
        assertEquals(GameDuration.of(1, GameTimeUnit.HOURS, VANILLA), GameDuration.of(60, GameTimeUnit.MINUTES, VANILLA));
        // One o'clock, read in minutes, is 60.
        assertEquals(60, TimeOfDay.of(1, 0).get(GameTimeUnit.MINUTES, VANILLA));
    }

    @Test
    void parserRejectsMalformedText() {
        assertMessage("A field is out of range in '1:60': 60 > 59", () -> TimeParser.parseDurationMillis("1:60"));
        assertMessage("The unit 'h' appears twice in '1h 1h'", () -> TimeParser.parseDurationMillis("1h 1h"));
        assertMessage("Not a valid duration: '5sec'", () -> TimeParser.parseDurationMillis("5sec"));
        assertMessage("Not a valid duration: 'x1h'", () -> TimeParser.parseDurationMillis("x1h"));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> TimeParser.parseDurationMillis("1:02.5"))
                .getMessage().startsWith("Milliseconds need seconds"));
        assertMessage("The hour must be between 1 and 12 with AM/PM: '13:00 PM'", () -> TimeOfDay.parse("13:00 PM"));
        // tryParse returns an empty Optional for bad text instead of throwing.
        assertEquals(Optional.empty(), GameDuration.tryParse("abc", VANILLA));
    }

    private static void assertMessage(String message, Runnable parse) {
        // The message must match exactly, not just be contained in the error.
        assertEquals(message, assertThrows(IllegalArgumentException.class, parse::run).getMessage());
    }
}
