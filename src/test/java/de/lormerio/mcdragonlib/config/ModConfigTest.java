/*
 * Checks that the client TOML in the game directory is read when the host starts, and that the
 * safe getter returns the mode the file sets.
 */
package de.lormerio.mcdragonlib.config;

import net.fabricmc.loader.impl.Launcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ModConfigTest {

    @Test
    void editedClientValueReachesItsReader(@TempDir Path gameDir) throws Exception {
        // Before any file is loaded, the getter gives AUTO.
        assertEquals(ETextRenderingMode.AUTO, ModClientConfig.getSmoothTextModeSafe());

        Files.createDirectories(gameDir.resolve("config"));
        // The section and key must match the config's own path, or the file is read without
        // changing the value.
        Files.writeString(gameDir.resolve("config/dragonlib-client.toml"),
                "[dragonlib_client_config.experimental]\nsmooth_text = \"OFF\"\n");
        Launcher.start(gameDir);

        assertEquals(ETextRenderingMode.OFF, ModClientConfig.getSmoothTextModeSafe());
    }
}
