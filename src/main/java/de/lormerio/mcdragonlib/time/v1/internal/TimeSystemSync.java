/*
 * Keeps each client's time system in step with the server. init registers the datapack listener
 * and the join, tick and stop hooks. On the client it also registers a quit hook. Each joining
 * player gets the locally resolved system. Once every 20 server ticks, the resolved system is
 * compared with lastSent and broadcast to all players when it differs. Clients store what they
 * receive as the synced system and clear it when they quit. Stopping the server clears lastSent
 * and the datapack system, so the next server start sends afresh.
 */
package de.lormerio.mcdragonlib.time.v1.internal;

import de.lormerio.mcdragonlib.DragonLib;
import de.lormerio.mcdragonlib.network.v2.DLChannel;
import de.lormerio.mcdragonlib.network.v2.ExecutionMode;
import de.lormerio.mcdragonlib.network.v2.PacketTarget;
import de.lormerio.mcdragonlib.network.v2.codec.DLCodecs;
import de.lormerio.mcdragonlib.network.v2.codec.DLStreamCodec;
import de.lormerio.mcdragonlib.network.v2.packet.SendPacket;
import de.lormerio.mcdragonlib.time.v1.TimeSection;
import de.lormerio.mcdragonlib.time.v1.TimeSystem;
import de.lormerio.mcdragonlib.time.v1.TimeSystems;
import de.lormerio.mcdragonlib.util.DLUtils;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sends the time system to players when they join and whenever it
 * changes.
 */
public final class TimeSystemSync {
    private static final int CHECK_INTERVAL_TICKS = 20;

    /**
     * Writes startTick and endTick as var longs, then ticksPerSecond as a double, in that order.
     * Reading uses the same order.
     */
    private static final DLStreamCodec<TimeSection> SECTION_CODEC = DLStreamCodec.composite(
            DLCodecs.VAR_LONG, TimeSection::startTick,
            DLCodecs.VAR_LONG, TimeSection::endTick,
            DLCodecs.DOUBLE, TimeSection::ticksPerSecond,
            TimeSection::new);

    /**
     * Decoding rebuilds the system through the builder rather than a constructor. Received data
     * therefore passes through build just as the datapack file does. The sections list codec is
     * given a bound of 4096.
     */
    private static final DLStreamCodec<TimeSystem> SYSTEM_CODEC = DLStreamCodec.composite(
            DLCodecs.VAR_LONG, TimeSystem::ticksPerDay,
            DLCodecs.DOUBLE, TimeSystem::clockOffset,
            SECTION_CODEC.list(4096), TimeSystem::sections,
            (ticksPerDay, clockOffset, sections) -> {
                TimeSystem.Builder builder = TimeSystem.builder(ticksPerDay).clockOffset(clockOffset);
                sections.forEach(builder::section);
                return builder.build();
            });

    private static final DLChannel CHANNEL = DLChannel.create(DLUtils.resourceLocation("dragonlib", "time"), "1");
    /**
     * The handler runs on the main thread and replaces the client's synced system.
     */
    private static final SendPacket<TimeSystem> SYNC = CHANNEL.send("system", SYSTEM_CODEC).toClient()
            .on(ExecutionMode.MAIN)
            .handler((system, context) -> TimeSystemState.setSynced(system))
            .register();

    /**
     * Null until the first broadcast, so the first check always sends.
     */
    private static TimeSystem lastSent;
    /**
     * Starts at zero, so the first server tick decrements it to -1 and checks at once.
     */
    private static int ticksUntilCheck;

    private TimeSystemSync() {
    }

    public static void init() {
        TimeSystemDatapack.register();
        PlayerEvent.PLAYER_JOIN.register(TimeSystemSync::sendTo);
        TickEvent.Server.SERVER_POST.register(TimeSystemSync::checkForChanges);
        LifecycleEvent.SERVER_STOPPED.register(server -> {
            lastSent = null;
            TimeSystemState.setDatapack(null);
        });

        if (Platform.getEnvironment() == Env.CLIENT) {
            ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(player -> TimeSystemState.setSynced(null));
        }
    }

    private static void sendTo(ServerPlayer player) {
        // A failed send is only logged, so one player's error does not break the join event.
        try {
            SYNC.send(PacketTarget.player(player), TimeSystems.resolveLocal());
        } catch (Exception e) {
            DragonLib.LOGGER.error("Could not send the time system to {}.",
                    player.getGameProfile().getName(), e);
        }
    }

    private static void checkForChanges(MinecraftServer server) {
        // After a reset to 20, the next 19 ticks count down to 1 and return. The 20th tick reaches
        // 0 and checks.
        if (--ticksUntilCheck > 0) {
            return;
        }
        ticksUntilCheck = CHECK_INTERVAL_TICKS;

        TimeSystem current = TimeSystems.resolveLocal();
        if (current.equals(lastSent)) {
            return;
        }
        // Recorded before sending, so a failed broadcast is not retried until the system changes
        // again.
        lastSent = current;
        try {
            SYNC.send(PacketTarget.all(server), current);
        } catch (Exception e) {
            DragonLib.LOGGER.error("Could not send the changed time system to the players.", e);
        }
    }
}
