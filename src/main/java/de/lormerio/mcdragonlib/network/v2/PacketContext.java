package de.lormerio.mcdragonlib.network.v2;

import dev.architectury.utils.Env;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Loader-neutral view of the packet platform context passed to packet handlers.
 */
public interface PacketContext {

    /** Where the handler is running. */
    Env getEnvironment();

    /** The channel flow this handler receives. */
    NetworkFlow getFlow();

    /** The connection this packet arrived on. */
    Connection getConnection();

    /** The receiving player: local on the client, sending player on the server. */
    @Nullable
    Player getPlayer();

    /** The sender, or {@code null} if the player is not a server player. */
    @Nullable
    default ServerPlayer getSender() {
        // Null both when there is no player and when the player is not a ServerPlayer, for example
        // the local player on the client.
        Player player = getPlayer();
        return player instanceof ServerPlayer serverPlayer ? serverPlayer : null;
    }

    /** Queues a task on the main thread. */
    void queue(Runnable task);

    /** Whether the connection is still open. */
    default boolean isConnected() {
        // Relies on getConnection returning a non-null connection.
        return getConnection().isConnected();
    }

    /** The target to reply on the arrived connection, for request/response flows. */
    default PacketTarget reply() {
        // The reply travels the opposite way on the same connection, so a serverbound request gets
        // a clientbound answer.
        return PacketTarget.connection(getConnection(), getFlow().opposite());
    }
}
