// Stand-in for Minecraft's FriendlyByteBuf: a netty buffer over another one (sharing its bytes, with its own indices) that
// adds Minecraft's var-int, var-long and UTF-8 string forms.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

import java.nio.charset.StandardCharsets;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {

    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public FriendlyByteBuf writeVarLong(long value) {
        for (; (value & ~0x7FL) != 0; value >>>= 7) {
            writeByte((int) (value & 0x7F) | 0x80);
        }
        writeByte((int) value);
        return this;
    }

    public long readVarLong() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift > 63) {
                throw new IllegalStateException("VarLong too big");
            }
            byte part = readByte();
            value |= (long) (part & 0x7F) << shift;
            if ((part & 0x80) == 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf writeVarInt(int value) {
        return writeVarLong(value & 0xFFFFFFFFL);
    }

    public int readVarInt() {
        // Reads up to ten bytes and keeps the low 32 bits; the game throws once a var-int runs
        // past five bytes.
        return (int) readVarLong();
    }

    public FriendlyByteBuf writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        // Unlike the game's readUtf, no 32767-character limit is checked.
        int length = readVarInt();
        String text = toString(readerIndex(), length, StandardCharsets.UTF_8);
        skipBytes(length);
        return text;
    }
}
