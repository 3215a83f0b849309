/*
 * Supplies per-channel message size limits, a connection byte budget and a reassembly timeout.
 */
package de.lormerio.mcdragonlib.network.v2.transport;

public interface TransportPolicy {
    int getMaxMessageBytes(String channelId);

    int getConnectionBudgetBytes();

    long getReassemblyTimeoutMillis();
}
