/*
 * Wraps one channel's raw bytes as a custom packet payload, so that any byte frame can travel
 * under a channel id. The codec copies bytes in and out as they are, and frame() hands out a
 * readable view for handlers.
 */
package de.lormerio.mcdragonlib.network.v2.internal;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public record FramePayload(CustomPacketPayload.Type<FramePayload> type, ByteBuf data) implements CustomPacketPayload {

    /**
     * Each call builds a new type object from the channel id alone.
     */
    public static CustomPacketPayload.Type<FramePayload> type(ResourceLocation channelId) {
        return new CustomPacketPayload.Type<>(channelId);
    }

    public static StreamCodec<FriendlyByteBuf, FramePayload> codec(CustomPacketPayload.Type<FramePayload> type) {
        // The encoder uses the absolute-index form of writeBytes, so the payload's own reader
        // index stays put and the same payload can be encoded more than once.
        return StreamCodec.of((buf, payload) -> buf.writeBytes(payload.data(), payload.data().readerIndex(), payload.data().readableBytes()),
                buf -> {
                    int readableBytes = buf.readableBytes();
                    // Takes every remaining byte of the incoming buffer into an exactly sized heap
                    // buffer that the payload owns, apart from the network buffer.
                    ByteBuf data = Unpooled.buffer(readableBytes, readableBytes);
                    buf.readBytes(data, readableBytes);
                    return new FramePayload(type, data);
                });
    }

    public FriendlyByteBuf frame() {
        // A duplicate shares the bytes but has its own indices. Each call therefore starts at the
        // payload's reader index, and reading the frame never consumes the stored data.
        return new FriendlyByteBuf(this.data.duplicate());
    }
}
