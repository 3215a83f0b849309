/*
 * Static accessors that read the server connection, local player and task queue from the Minecraft
 * client singleton.
 */
package de.lormerio.mcdragonlib.network.v2.internal;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.world.entity.player.Player;

public final class ClientNetworkHooks {
    private ClientNetworkHooks() { }

    public static Connection getServerConnection() {
        ClientPacketListener listener = Minecraft.getInstance().getConnection();
        // Null whenever the client has no packet listener, so callers must check.
        return listener == null ? null : listener.getConnection();
    }

    public static Player getClientPlayer() {
        return Minecraft.getInstance().player;
    }

    /**
     * The client instance itself is handed out as the queue.
     */
    public static Minecraft getTaskQueue() {
        return Minecraft.getInstance();
    }
}
