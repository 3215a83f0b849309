// Stand-in for Minecraft's Connection: one end of the local connection between the stand-in server and client. A packet
// sent on one end goes, on the sending thread, to the payload handler registered for its type on the other end.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import java.util.concurrent.Executor;

public class Connection {
    private final PacketFlow receiving;
    private final Player player;
    private final Executor mainThread;
    private Connection other;

    /**
     * receiving: the flow of the packets this end receives; player and mainThread: the side this end belongs to.
     */
    public Connection(PacketFlow receiving, Player player, Executor mainThread) {
        this.receiving = receiving;
        this.player = player;
        this.mainThread = mainThread;
    }

    public static void connect(Connection first, Connection second) {
        first.other = second;
        second.other = first;
    }

    public boolean isConnected() {
        return other != null;
    }

    public void send(Packet<?> packet) {
        // Only custom payload packets get through here, and any other packet fails the cast with a
        // ClassCastException; the game's connection writes any packet to its channel.
        CustomPacketPayload payload = packet instanceof ClientboundCustomPayloadPacket clientbound
                ? clientbound.payload() : ((ServerboundCustomPayloadPacket) packet).payload();
        Connection receiver = other;
        PayloadRegistrar.handle(payload, new IPayloadContext() {
            @Override
            public PacketFlow flow() {
                return receiver.receiving;
            }

            @Override
            public Connection connection() {
                return receiver;
            }

            @Override
            public Player player() {
                return receiver.player;
            }

            @Override
            public void enqueueWork(Runnable task) {
                receiver.mainThread.execute(task);
            }
        });
    }
}
