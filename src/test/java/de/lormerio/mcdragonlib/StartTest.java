/*
 * Starts the launcher in a temporary game directory and checks four things. It writes the common,
 * server and client config files, a server is up after start, world time advances by one per tick,
 * and stop takes the server down again.
 */
package de.lormerio.mcdragonlib;

import net.fabricmc.loader.impl.Launcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {

    @Test
    void launcherRunsBothEntrypointsAndTheCommonInit(@TempDir Path gameDir) throws Exception {
        // Checked before start, so the true asserted after the launch comes from this start.
        assertFalse(DragonLib.hasServer());
        Launcher.start(gameDir);
        for (String file : new String[] {"dragonlib-common.toml", "dragonlib-server.toml", "dragonlib-client.toml"}) {
            assertTrue(Files.exists(gameDir.resolve("config").resolve(file)), file);
        }
        assertTrue(DragonLib.hasServer());
        Launcher.tick();
        Launcher.tick();
        assertEquals(2, DragonLib.getCurrentWorldTime());
        Launcher.stop();
        assertFalse(DragonLib.hasServer());
    }
}
