/*
 * Registers the library's common, server and client config specs with Forge's mod loading context,
 * each under its own TOML file name.
 */
package de.lormerio.mcdragonlib.forge;

import de.lormerio.mcdragonlib.config.ModClientConfig;
import de.lormerio.mcdragonlib.config.ModCommonConfig;
import de.lormerio.mcdragonlib.config.ModServerConfig;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class DragonLibCrossPlatformImpl {
    public static void registerConfig() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ModCommonConfig.SPEC, "dragonlib-common.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ModServerConfig.SPEC, "dragonlib-server.toml");
        // Reading ModClientConfig.SPEC runs that class's static initializer, which builds the
        // spec.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ModClientConfig.SPEC, "dragonlib-client.toml");
    }
}
