/*
 * Single-method callback taking a channel id and its message buffer.
 */
package de.lormerio.mcdragonlib.network.v2.transport;

import net.minecraft.network.FriendlyByteBuf;

@FunctionalInterface
public interface MessageSink {
    void accept(String channelId, FriendlyByteBuf message);
}
