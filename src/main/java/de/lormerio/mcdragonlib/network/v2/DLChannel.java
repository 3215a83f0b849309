/*
 * Keeps every channel in one shared map keyed by id, and the packets of each channel in a map
 * keyed by name. create registers a new id with the platform exactly once. send starts a
 * PacketBuilder, and its register stores the finished SendPacket under its name. When a frame
 * arrives, DLNetwork.receive finds the channel through get and the packet through packet, so a
 * name must be registered before frames for it arrive.
 */
package de.lormerio.mcdragonlib.network.v2;

import de.lormerio.mcdragonlib.network.v2.codec.DLStreamCodec;
import de.lormerio.mcdragonlib.network.v2.packet.SendPacket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;

/**
 * A channel and its packets, each known by its name. Create channels while mods start, before the platform registers
 * its network payloads.
 */
public class DLChannel {
    /**
     * Shared by all channels and written from create. get gives null for an id that was never
     * created.
     */
    private static final Map<ResourceLocation, DLChannel> CHANNELS = new ConcurrentHashMap<>();

    private final ResourceLocation id;
    private final Map<String, SendPacket<?>> packets = new ConcurrentHashMap<>();

    private DLChannel(ResourceLocation id) {
        this.id = id;
    }

    /**
     * Creating a channel twice gives the first one.
     */
    public static DLChannel create(ResourceLocation id, String protocolVersion) {
        // The mapping function runs only for a new id, so the platform registration happens once
        // per channel and the protocol version of any later call is ignored.
        return CHANNELS.computeIfAbsent(id, key -> {
            DLNetwork.registerChannel(key, protocolVersion);
            return new DLChannel(key);
        });
    }

    static DLChannel get(ResourceLocation id) {
        return CHANNELS.get(id);
    }

    /**
     * Gives null for a name that was never registered; DLNetwork.receive logs that case and drops
     * the frame.
     */
    SendPacket<?> packet(String name) {
        return packets.get(name);
    }

    /**
     * Starts a packet of this channel; both sides must declare it with the same name and codec.
     */
    public <T> PacketBuilder<T> send(String name, DLStreamCodec<T> codec) {
        return new PacketBuilder<>(name, codec);
    }

    /**
     * A packet travels either way and its handler runs on the main thread, unless told otherwise.
     */
    public class PacketBuilder<T> {
        private final String name;
        private final DLStreamCodec<T> codec;
        /**
         * Stays null unless toClient is called, and SendPacket treats null as either way.
         */
        private NetworkFlow flow;
        private ExecutionMode mode = ExecutionMode.MAIN;
        private BiConsumer<T, PacketContext> handler;

        private PacketBuilder(String name, DLStreamCodec<T> codec) {
            this.name = name;
            this.codec = codec;
        }

        public PacketBuilder<T> toClient() {
            flow = NetworkFlow.CLIENTBOUND;
            return this;
        }

        public PacketBuilder<T> on(ExecutionMode mode) {
            this.mode = mode;
            return this;
        }

        public PacketBuilder<T> handler(BiConsumer<T, PacketContext> handler) {
            this.handler = handler;
            return this;
        }

        public SendPacket<T> register() {
            SendPacket<T> packet = new SendPacket<>(id, name, codec, flow, mode, handler);
            // A second packet with the same name replaces the first in this channel's map.
            packets.put(name, packet);
            return packet;
        }
    }
}
