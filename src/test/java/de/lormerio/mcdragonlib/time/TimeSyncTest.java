/*
 * Runs the time system from a datapack through the server and on to the client. A JSON file in the
 * world's datapacks is resolved on Launcher.start and sent to the client, which stores it on its
 * main thread during a tick. After a broken file and a data reload, both sides fall back to
 * vanilla. With no datapack, a registered mod provider takes precedence, and stopping clears the
 * client's synced copy.
 */
package de.lormerio.mcdragonlib.time;

import de.lormerio.mcdragonlib.time.v1.TimeSystem;
import de.lormerio.mcdragonlib.time.v1.TimeSystems;
import de.lormerio.mcdragonlib.time.v1.internal.TimeSystemState;
import net.fabricmc.loader.impl.Launcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class TimeSyncTest {

    @Test
    void datapackSystemIsResolvedOnTheServerAndSyncedToTheClient(@TempDir Path gameDir) throws Exception {
        Path file = gameDir.resolve("world/datapacks/days/data/dragonlib/config/time_system.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                {"ticks_per_day": 48000, "zones": [
                    {"start_tick": 0, "end_tick": 12000, "tps": 40},
                    {"start_tick": 12000, "end_tick": 36000, "tps": 10}]}""");
        // Built by hand to equal the JSON: the same day length and the same two sections, each
        // given as start, end and ticks per second.
        TimeSystem expected = TimeSystem.builder(48000).section(0, 12000, 40).section(12000, 36000, 10).build();

        Launcher.start(gameDir);
        assertEquals(expected, TimeSystems.current());
        Launcher.tick(); // the client handles the packet sent on join on its main thread
        // synced is the client's copy, set only once the tick has handled the packet.
        assertEquals(expected, TimeSystemState.synced());

        // A broken file is ignored: vanilla again, sent to the client at the next check.
        Files.writeString(file, """
                {"ticks_per_day": 48000, "zones": [{"start_tick": 500, "end_tick": 100, "tps": 40}]}""");
        Launcher.reloadData();
        assertNull(TimeSystemState.datapack());
        assertEquals(TimeSystem.VANILLA, TimeSystems.current());
        // Twenty ticks give the server time to send the changed system again and the client time
        // to handle it.
        for (int i = 0; i < 20; i++) {
            Launcher.tick();
        }
        assertEquals(TimeSystem.VANILLA, TimeSystemState.synced());

        // Without a datapack, a loaded mod's provider comes before the config and vanilla.
        TimeSystem provided = TimeSystem.uniform(1200, 20, 0);
        // Registered under the id of a loaded mod, so the provider is taken into account.
        TimeSystems.registerProvider("dragonlib", () -> provided);
        assertEquals(provided, TimeSystems.current());

        Launcher.stop();
        assertNull(TimeSystemState.synced());
    }
}
