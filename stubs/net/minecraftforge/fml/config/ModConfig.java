// Stand-in for Forge's ModConfig: one spec in one TOML file under the game's config folder, written with defaults and loaded into the spec.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import net.fabricmc.loader.impl.Launcher;
import net.minecraftforge.common.ForgeConfigSpec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public void load() {
        // Every type goes under the config folder here, while Forge keeps SERVER configs in each
        // world's serverconfig folder and loads them when the server starts.
        Path file = Launcher.configDir().resolve(fileName);
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        config.load();
        if (spec.correct(config)) {
            config.save();
        }
        spec.setConfig(config);
        Launcher.LOGGER.info("Loaded {} config {} for {}", type, file, modId);
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
