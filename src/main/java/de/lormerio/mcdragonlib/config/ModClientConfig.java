/*
 * Builds the client-only Forge config spec in a static initializer, which defines one enum entry
 * inside a pushed section. It then exposes that entry through a getter that cannot throw.
 */
package de.lormerio.mcdragonlib.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Config for all settings that are strictly client-side.
 */
public class ModClientConfig {
    
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.ConfigValue<ETextRenderingMode> SMOOTH_TEXT;

    static {
        BUILDER.push("dragonlib_client_config");
        
        // The dotted key nests the entry as experimental.smooth_text under the
        // dragonlib_client_config section.
        SMOOTH_TEXT = BUILDER
                .comment("EXPERIMENTAL: When enabled, text is rendered with smooth edges, which improves readability with small font sizes or at far distances and reduces visual noise. PLEASE NOTE: Turn this option OFF, if it is causing issues with text rendering. (Default: AUTO, AUTO = Disabled when using shader packs)")
                .defineEnum("experimental.smooth_text", ETextRenderingMode.AUTO);

        // pop() closes the section opened by push() before build(), keeping the nesting balanced.
        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    public static ETextRenderingMode getSmoothTextModeSafe() {
        try {
            // Any Throwable from get() is caught, and AUTO, the declared default, is returned
            // instead.
            return SMOOTH_TEXT.get();
        } catch (Throwable e) {
            return ETextRenderingMode.AUTO;
        }
    }
}
