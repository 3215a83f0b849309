/*
 * Connects the loader-neutral channels to NeoForge. registerChannel collects channel ids while
 * mods are constructed. When the registration event fires, each collected channel is registered as
 * an optional bidirectional play payload, and incoming frames are forwarded with a wrapped context
 * to DLNetwork.receive. Outgoing frames are turned into the vanilla custom-payload packet for
 * their direction by toPacket. init must run on the mod bus before that event, and every channel
 * must be declared before it.
 */
package de.lormerio.mcdragonlib.network.v2.neoforge;

import de.lormerio.mcdragonlib.network.v2.DLNetwork;
import de.lormerio.mcdragonlib.network.v2.NetworkFlow;
import de.lormerio.mcdragonlib.network.v2.PacketContext;
import de.lormerio.mcdragonlib.network.v2.internal.FramePayload;

import dev.architectury.utils.Env;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.HandlerThread;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class DLNetworkImpl {
    /**
     * A single version string is handed to the registrar for every payload type.
     */
    private static final String PAYLOAD_VERSION = "1";

    /**
     * Insertion order is kept, so payloads are registered in the order the channels were declared.
     * It is only touched inside the class-locked synchronized methods.
     */
    private static final Map<ResourceLocation, CustomPacketPayload.Type<FramePayload>> CHANNELS = new LinkedHashMap<>();
    /**
     * Set once after the registration event and never reset, so late declarations are rejected
     * from then on.
     */
    private static boolean payloadsRegistered = false;

    public static void init(IEventBus modBus) {
        // Must be given the mod event bus before payload registration, or no channel gets a
        // handler.
        modBus.addListener(DLNetworkImpl::onRegisterPayloads);
    }

    /**
     * Declares a channel. Each channel gets its own {@link FramePayload} type, so the channel
     * must be declared before NeoForge registers the payload handlers; later declarations are
     * logged and ignored.
     */
    public static synchronized void registerChannel(ResourceLocation channelId, String protocolVersion) {
        if (payloadsRegistered) {
            DLNetwork.LOGGER.error("The channel '{}' was created after NeoForge registered all network payloads, so it cannot send or receive anything. Create channels while mods are constructed.", channelId);
            return;
        }

        // Declaring an id a second time keeps the first type and reports nothing.
        CHANNELS.putIfAbsent(channelId, FramePayload.type(channelId));
    }

    // Channels are declared as playBidirectional so either side can send or receive each payload.
    private static synchronized void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // optional() lets a connection carry on when the other side lacks the payload.
        // HandlerThread.NETWORK runs the handlers on the network thread; moving work to the main
        // thread is left to the context's queue.
        PayloadRegistrar registrar = event.registrar(PAYLOAD_VERSION).optional().executesOn(HandlerThread.NETWORK);

        for (Map.Entry<ResourceLocation, CustomPacketPayload.Type<FramePayload>> entry : CHANNELS.entrySet()) {
            ResourceLocation channelId = entry.getKey();
            CustomPacketPayload.Type<FramePayload> type = entry.getValue();
            registrar.playBidirectional(
                type,
                FramePayload.codec(type),
                (payload, context) -> DLNetwork.receive(channelId, payload.frame(), context(context)));
        }

        // Only set after the loop, so every channel declared before the event is registered.
        payloadsRegistered = true;
    }

    public static Packet<?> toPacket(ResourceLocation channelId, NetworkFlow flow, FriendlyByteBuf frame) {
        // The type is built from the id rather than looked up in CHANNELS, and the frame's
        // readable bytes are what the codec writes.
        FramePayload payload = new FramePayload(FramePayload.type(channelId), frame);
        // Only SERVERBOUND yields a serverbound packet; any other flow is sent clientbound.
        return flow == NetworkFlow.SERVERBOUND
                ? new ServerboundCustomPayloadPacket(payload)
                : new ClientboundCustomPayloadPacket(payload);
    }

    private static PacketContext context(IPayloadContext source) {
        // A clientbound flow means the packet arrived on the client; this one flag drives both the
        // environment and the flow.
        boolean client = source.flow() == PacketFlow.CLIENTBOUND;
        Connection connection = source.connection();
        return new PacketContext() {
            @Override
            public Env getEnvironment() {
                return client ? Env.CLIENT : Env.SERVER;
            }

            @Override
            public NetworkFlow getFlow() {
                return client ? NetworkFlow.CLIENTBOUND : NetworkFlow.SERVERBOUND;
            }

            @Override
            public Connection getConnection() {
                return connection;
            }

            @Override
            public Player getPlayer() {
                // Read from the NeoForge context on every call rather than cached.
                return source.player();
            }

            @Override
            public void queue(Runnable task) {
                // Work goes to the receiving side's main thread through NeoForge, and the returned
                // future is dropped.
                source.enqueueWork(task);
            }
        };
    }
}
