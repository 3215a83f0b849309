// Stand-in for NeoForge's HandlerThread: NETWORK runs payload handlers on the thread that received the packet.
package net.neoforged.neoforge.network.registration;

public enum HandlerThread {
    /**
     * Only NETWORK is defined here, unlike NeoForge's enum, which also has MAIN.
     */
    NETWORK
}
