// Stand-in for Minecraft's Packet: what a Connection sends.
package net.minecraft.network.protocol;

/**
 * Declares no members, unlike Minecraft's Packet, which has a handle method that takes its
 * listener.
 */
public interface Packet<T> {
}
