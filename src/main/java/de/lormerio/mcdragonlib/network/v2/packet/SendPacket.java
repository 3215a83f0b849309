/*
 * A frame is the packet's name followed by the codec's encoding of the value. send builds that
 * frame and has DLNetwork wrap it for the target's flow. receive is reached through
 * DLNetwork.receive with the buffer already past the name; it checks the flow, decodes the value
 * and hands the handler call to the execution mode.
 */
package de.lormerio.mcdragonlib.network.v2.packet;

import de.lormerio.mcdragonlib.network.v2.DLNetwork;
import de.lormerio.mcdragonlib.network.v2.ExecutionMode;
import de.lormerio.mcdragonlib.network.v2.NetworkFlow;
import de.lormerio.mcdragonlib.network.v2.PacketContext;
import de.lormerio.mcdragonlib.network.v2.PacketTarget;
import de.lormerio.mcdragonlib.network.v2.codec.DLStreamCodec;

import io.netty.buffer.Unpooled;

import java.util.function.BiConsumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A registered packet: sends values to a target and hands the values that arrive to its handler.
 */
public class SendPacket<T> {
    private final ResourceLocation channelId;
    private final String name;
    private final DLStreamCodec<T> codec;
    /** Null when the packet travels either way. */
    @Nullable
    private final NetworkFlow flow;
    private final ExecutionMode mode;
    private final BiConsumer<T, PacketContext> handler;

    public SendPacket(ResourceLocation channelId, String name, DLStreamCodec<T> codec, @Nullable NetworkFlow flow,
            ExecutionMode mode, BiConsumer<T, PacketContext> handler) {
        this.channelId = channelId;
        this.name = name;
        this.codec = codec;
        this.flow = flow;
        this.mode = mode;
        this.handler = handler;
    }

    public void send(PacketTarget target, T value) {
        // Each send writes into a fresh heap buffer of its own.
        FriendlyByteBuf frame = new FriendlyByteBuf(Unpooled.buffer());
        frame.writeUtf(name);
        codec.encode(frame, value);
        // The packet's own flow is not checked here. A frame sent the other way is dropped by
        // receive on the far side.
        target.send(DLNetwork.toPacket(channelId, target.flow(), frame));
    }

    /**
     * Reads the value after the name in the frame and runs the handler where the execution mode says. A packet that
     * arrives the other way than it travels is logged and dropped.
     */
    public void receive(FriendlyByteBuf frame, PacketContext context) {
        // A null flow accepts both directions.
        if (flow != null && flow != context.getFlow()) {
            DLNetwork.LOGGER.error("The packet '{}' of channel '{}' arrived {} but travels {}, so it was dropped.",
                    name, channelId, context.getFlow(), flow);
            return;
        }
        // The value is decoded right away, before mode.run, so the handler gets the finished value
        // wherever and whenever it runs.
        T value = codec.decode(frame);
        mode.run(context, () -> handler.accept(value, context));
    }
}
