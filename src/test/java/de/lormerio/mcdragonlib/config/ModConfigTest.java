package de.lormerio.mcdragonlib.config;

import net.fabricmc.loader.impl.Launcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModConfigTest {

    @Test
    void editedClientValueReachesItsReaderAndInvalidValuesFallBack(@TempDir Path gameDir) throws Exception {
        assertEquals(ETextRenderingMode.AUTO, ModClientConfig.getSmoothTextModeSafe());

        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/dragonlib-client.toml"),
                "[dragonlib_client_config.experimental]\nsmooth_text = \"OFF\"\n");
        Files.writeString(gameDir.resolve("config/dragonlib-common.toml"),
                "[dragonlib_common_config.time]\nticks_per_day = 48000\ncache_ttl = -5\n");
        Launcher.start(gameDir);

        assertEquals(ETextRenderingMode.OFF, ModClientConfig.getSmoothTextModeSafe());
        assertEquals(48000, ModCommonConfig.TIME_TICKS_PER_DAY.get());
        assertEquals(100, ModCommonConfig.TIME_SYSTEM_CACHE_TTL.get());
        assertEquals(0.25, ModCommonConfig.TIME_DAYTIME_SHIFT_FACTOR.get());
        String common = Files.readString(gameDir.resolve("config/dragonlib-common.toml"));
        assertTrue(common.contains("cache_ttl = 100") && common.contains("ticks_per_day = 48000"), common);
    }
}
