// Stand-in for Forge Config API Port's registry: a registered spec is loaded from its file at once.
package fuzs.forgeconfigapiport.impl.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ForgeConfigRegistryImpl {
    public static final ForgeConfigRegistryImpl INSTANCE = new ForgeConfigRegistryImpl();

    public ModConfig register(String modId, ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ModConfig config = new ModConfig(type, spec, modId, fileName);
        config.load();
        return config;
    }
}
