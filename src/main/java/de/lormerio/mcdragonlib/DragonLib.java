/*
 * Sets up the library once per platform and remembers the server running in the same process. init
 * registers the config, the network channels and the time sync, then hooks two lifecycle events
 * that set and clear the shared static server field. hasServer, getServer and getCurrentWorldTime
 * read that field, so they report a server only after init has run and a server has started.
 */
package de.lormerio.mcdragonlib;

import de.lormerio.mcdragonlib.network.v2.neoforge.DLNetworkImpl;
import de.lormerio.mcdragonlib.time.v1.internal.TimeSystemSync;

import dev.architectury.event.events.common.LifecycleEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common part of the library: its logger, the server it runs beside and the init that every platform calls.
 */
public class DragonLib {

    public static final String MOD_ID = "dragonlib";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static MinecraftServer server;

    public static void init() {
        DragonLibCrossPlatform.registerConfig();
        // Channels are declared from here on, until the mod bus posts the payload registration.
        DLNetworkImpl.init(ModLoadingContext.get().getActiveContainer().getEventBus());
        TimeSystemSync.init();
        // The field is set as the server starts and cleared only once it has fully stopped, so
        // getServer still returns the server while it shuts down.
        LifecycleEvent.SERVER_STARTING.register(s -> server = s);
        LifecycleEvent.SERVER_STOPPED.register(s -> server = null);
    }

    /**
     * True while an integrated or dedicated server runs in this process.
     */
    public static boolean hasServer() {
        return server != null;
    }

    /**
     * The integrated or dedicated server running in this process, or null.
     */
    public static MinecraftServer getServer() {
        return server;
    }

    /**
     * The day time of the server's overworld, or of the client's level without a server.
     */
    public static long getCurrentWorldTime() {
        // Without a server the time is read from the client's current level, so a call at that
        // point needs a client that is in a world.
        return hasServer() ? server.overworld().getDayTime() : Minecraft.getInstance().level.getDayTime();
    }
}
