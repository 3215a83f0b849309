/*
 * Codecs write no type marks of their own, so a value can be read back only by the codec that
 * wrote it, and only in write order. composite chains three codecs over the parts of one value.
 * list wraps any codec with a size prefix and a limit.
 */
package de.lormerio.mcdragonlib.network.v2.codec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Writes a value into a buffer and reads it back; the sending and the receiving side use the same codec.
 */
public interface DLStreamCodec<T> {

    void encode(FriendlyByteBuf buffer, T value);

    T decode(FriendlyByteBuf buffer);

    /**
     * Three parts in the order given; the constructor joins the decoded parts into the value.
     */
    static <T, A, B, C> DLStreamCodec<T> composite(DLStreamCodec<A> codecA, Function<T, A> getterA,
            DLStreamCodec<B> codecB, Function<T, B> getterB, DLStreamCodec<C> codecC, Function<T, C> getterC,
            Function3<A, B, C, T> constructor) {
        return new DLStreamCodec<>() {
            @Override
            public void encode(FriendlyByteBuf buffer, T value) {
                codecA.encode(buffer, getterA.apply(value));
                codecB.encode(buffer, getterB.apply(value));
                codecC.encode(buffer, getterC.apply(value));
            }

            @Override
            public T decode(FriendlyByteBuf buffer) {
                // Arguments are evaluated from left to right, so the parts are read in the written order.
                return constructor.apply(codecA.decode(buffer), codecB.decode(buffer), codecC.decode(buffer));
            }
        };
    }

    /**
     * The element count as a var-int, then the elements; a list longer than maxSize is neither written nor read.
     */
    default DLStreamCodec<List<T>> list(int maxSize) {
        // Captured outside the anonymous class, because this inside it would mean the list codec,
        // not the element codec.
        DLStreamCodec<T> element = this;
        return new DLStreamCodec<>() {
            @Override
            public void encode(FriendlyByteBuf buffer, List<T> value) {
                // The size is checked before the var-int is written, so an oversized list throws
                // before anything is written. For example, with maxSize 3 a list of four throws,
                // while a list of three is written as 3 followed by three elements.
                buffer.writeVarInt(checkSize(value.size(), maxSize));
                value.forEach(item -> element.encode(buffer, item));
            }

            @Override
            public List<T> decode(FriendlyByteBuf buffer) {
                // The count is checked before the list is allocated, so a large count from the
                // wire throws instead of reserving room for it.
                int size = checkSize(buffer.readVarInt(), maxSize);
                List<T> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(element.decode(buffer));
                }
                return list;
            }
        };
    }

    /**
     * A size equal to maxSize passes; only larger ones throw.
     */
    private static int checkSize(int size, int maxSize) {
        if (size > maxSize) {
            throw new IllegalArgumentException("A list of " + size + " elements is longer than the " + maxSize + " allowed");
        }
        return size;
    }

    /**
     * java.util.function stops at two-argument functions, so composite needs its own
     * three-argument one.
     */
    @FunctionalInterface
    interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }
}
