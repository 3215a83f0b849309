// Stand-in for Forge's ModLoadingContext: registers a config as Forge would, loaded from its file at once.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        // The mod id is fixed here rather than taken from the active mod, as Forge does.
        new ModConfig(type, spec, "dragonlib", fileName).load();
    }
}
