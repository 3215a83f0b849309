/*
 * Registers DragonLib's common, server and client config specs with the Forge config API port
 * under the mod id dragonlib, so each spec is loaded from its own TOML file.
 */
package de.lormerio.mcdragonlib.fabric;

import de.lormerio.mcdragonlib.config.ModClientConfig;
import de.lormerio.mcdragonlib.config.ModCommonConfig;
import de.lormerio.mcdragonlib.config.ModServerConfig;

import fuzs.forgeconfigapiport.impl.config.ForgeConfigRegistryImpl;

import net.minecraftforge.fml.config.ModConfig;

public class DragonLibCrossPlatformImpl {

    public static void registerConfig() {
        // The ModConfig.Type decides on which side each spec is loaded, and each type is given a
        // distinct file name so the three specs never share a file.
        ForgeConfigRegistryImpl.INSTANCE.register("dragonlib", ModConfig.Type.COMMON, ModCommonConfig.SPEC, "dragonlib-common.toml");
        ForgeConfigRegistryImpl.INSTANCE.register("dragonlib", ModConfig.Type.SERVER, ModServerConfig.SPEC, "dragonlib-server.toml");
        ForgeConfigRegistryImpl.INSTANCE.register("dragonlib", ModConfig.Type.CLIENT, ModClientConfig.SPEC, "dragonlib-client.toml");
    }
}
