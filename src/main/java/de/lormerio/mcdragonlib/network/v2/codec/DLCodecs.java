/*
 * Builds codecs from pairs of FriendlyByteBuf writer and reader methods; DOUBLE always takes eight
 * bytes.
 */
package de.lormerio.mcdragonlib.network.v2.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Codecs of plain values.
 */
public final class DLCodecs {
    /** 1 to 10 bytes, fewer for small non-negative values. */
    public static final DLStreamCodec<Long> VAR_LONG = of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
    public static final DLStreamCodec<Double> DOUBLE = of(FriendlyByteBuf::writeDouble, FriendlyByteBuf::readDouble);

    private DLCodecs() {
    }

    /**
     * Adapts a writer and a reader into a codec. Neither adds any framing, so encoded values
     * simply follow each other in the buffer.
     */
    private static <T> DLStreamCodec<T> of(BiConsumer<FriendlyByteBuf, T> encoder, Function<FriendlyByteBuf, T> decoder) {
        return new DLStreamCodec<>() {
            @Override
            public void encode(FriendlyByteBuf buffer, T value) {
                encoder.accept(buffer, value);
            }

            @Override
            public T decode(FriendlyByteBuf buffer) {
                return decoder.apply(buffer);
            }
        };
    }
}
