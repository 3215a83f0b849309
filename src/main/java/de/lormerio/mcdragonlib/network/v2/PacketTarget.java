/*
 * Pairs a direction with a way of sending. SendPacket.send asks flow() in order to build the
 * platform packet, then hands that packet to send. The player and all factories are always
 * clientbound, while connection takes its flow from the caller.
 */
package de.lormerio.mcdragonlib.network.v2;

import java.util.function.Consumer;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Where a packet goes and the way it travels there.
 */
public final class PacketTarget {
    private final NetworkFlow flow;
    private final Consumer<Packet<?>> sender;

    private PacketTarget(NetworkFlow flow, Consumer<Packet<?>> sender) {
        this.flow = flow;
        this.sender = sender;
    }

    public static PacketTarget player(ServerPlayer player) {
        return new PacketTarget(NetworkFlow.CLIENTBOUND, player.connection::send);
    }

    public static PacketTarget all(MinecraftServer server) {
        // The player list is read at every send, so the same target reaches whoever is online at
        // that moment.
        return new PacketTarget(NetworkFlow.CLIENTBOUND, packet -> server.getPlayers().forEach(player -> player.connection.send(packet)));
    }

    public static PacketTarget connection(Connection connection, NetworkFlow flow) {
        return new PacketTarget(flow, connection::send);
    }

    public NetworkFlow flow() {
        return flow;
    }

    public void send(Packet<?> packet) {
        sender.accept(packet);
    }
}
