/*
 * Dispatches an arriving frame: the leading name selects the SendPacket of the given channel,
 * which decodes the rest. Registering a channel and turning a frame into a platform packet are
 * handed to DLNetworkImpl.
 */
package de.lormerio.mcdragonlib.network.v2;

import de.lormerio.mcdragonlib.network.v2.neoforge.DLNetworkImpl;
import de.lormerio.mcdragonlib.network.v2.packet.SendPacket;

import dev.architectury.injectables.annotations.ExpectPlatform;
import dev.architectury.injectables.annotations.ExpectPlatform$Transformed;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The common part of the network: reads the frames that arrive and reaches the platform's part.
 */
public class DLNetwork {

    public static final Logger LOGGER = LoggerFactory.getLogger("dragonlib/network");

    /**
     * A frame holds the packet's name and then its value; an unknown name is logged and the frame dropped.
     */
    public static void receive(ResourceLocation channelId, FriendlyByteBuf frame, PacketContext context) {
        // SendPacket.send writes the name before the value, so reading it here leaves the buffer
        // at the start of the encoded value that packet.receive decodes.
        String name = frame.readUtf();
        SendPacket<?> packet = DLChannel.get(channelId).packet(name);
        if (packet == null) {
            LOGGER.error("The packet '{}' is unknown on channel '{}', so it was dropped.", name, channelId);
            return;
        }
        packet.receive(frame, context);
    }

    /**
     * Calls the NeoForge implementation directly, as it is the only one.
     */
    @ExpectPlatform
    @ExpectPlatform$Transformed
    public static void registerChannel(ResourceLocation channelId, String protocolVersion) {
        DLNetworkImpl.registerChannel(channelId, protocolVersion);
    }

    @ExpectPlatform
    @ExpectPlatform$Transformed
    public static Packet<?> toPacket(ResourceLocation channelId, NetworkFlow flow, FriendlyByteBuf frame) {
        // The flow given here is the target's, passed in by SendPacket.send.
        return DLNetworkImpl.toPacket(channelId, flow, frame);
    }
}
