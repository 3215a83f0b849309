/*
 * Builds the Forge config spec for the server's time-system choices in its static initializer. The
 * section dragonlib_server_config holds three settings: whether to detect a mod's time system,
 * whether to use the custom one, and which mod id to prefer.
 */
package de.lormerio.mcdragonlib.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Config for settings that the server decides.
 */
public class ModServerConfig {

    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue AUTO_DETECT_TIME_SYSTEM;
    public static final ForgeConfigSpec.BooleanValue USE_CUSTOM;
    public static final ForgeConfigSpec.ConfigValue<String> PREFERRED_MOD;

    static {
        // Every key below sits under this section until the pop call.
        BUILDER.push("dragonlib_server_config");

        AUTO_DETECT_TIME_SYSTEM = BUILDER
                .comment("Use the time system of a loaded mod that provides one. (Default: true)")
                .define("time.auto_detect", true);
        USE_CUSTOM = BUILDER
                .comment("Use the custom time system of the common config when no datapack or mod provides one. (Default: false)")
                .define("time.use_custom", false);
        PREFERRED_MOD = BUILDER
                .comment("Id of the mod whose time system is preferred; empty for any. (Default: \"\")")
                .define("time.preferred_mod", "");

        BUILDER.pop();
        // Built after pop, so the section is closed before the spec exists.
        SPEC = BUILDER.build();
    }
}
