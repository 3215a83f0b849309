// Stand-in for Minecraft's PackType: only the members this library calls.
package net.minecraft.server.packs;

public enum PackType {
    SERVER_DATA
}
