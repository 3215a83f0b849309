/*
 * Builds the Forge config spec for shared time settings once, in the static initializer. Inside
 * the dragonlib_common_config section it defines day length, ticks per second, day-time shift and
 * cache lifetime, each with a default and bounds, and then builds SPEC from the same builder.
 */
package de.lormerio.mcdragonlib.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Config for settings that the server and the client share.
 */
public class ModCommonConfig {

    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue TIME_TICKS_PER_DAY;
    public static final ForgeConfigSpec.DoubleValue TIME_DEFAULT_TPS;
    public static final ForgeConfigSpec.DoubleValue TIME_DAYTIME_SHIFT_FACTOR;
    public static final ForgeConfigSpec.IntValue TIME_SYSTEM_CACHE_TTL;

    static {
        // push and pop bracket the section, so every key below sits under it; the dotted names
        // nest further, as in time.ticks_per_day.
        BUILDER.push("dragonlib_common_config");

        TIME_TICKS_PER_DAY = BUILDER
                .comment("Ticks per day of the custom time system. (Default: 24000)")
                .defineInRange("time.ticks_per_day", 24000, 1, Integer.MAX_VALUE);
        TIME_DEFAULT_TPS = BUILDER
                .comment("Ticks per second of the custom time system. (Default: 20)")
                .defineInRange("time.ticks_per_second", 20.0, 0.001, Double.MAX_VALUE);
        TIME_DAYTIME_SHIFT_FACTOR = BUILDER
                .comment("Part of the day by which the clock of the custom time system is shifted. (Default: 0.25)")
                .defineInRange("time.daytime_shift_factor", 0.25, 0.0, 1.0);
        TIME_SYSTEM_CACHE_TTL = BUILDER
                .comment("Milliseconds for which the resolved time system is cached. (Default: 100)")
                .defineInRange("time.cache_ttl", 100, 0, Integer.MAX_VALUE);

        BUILDER.pop();
        SPEC = BUILDER.build();
    }
}
