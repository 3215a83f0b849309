// Stand-in for Minecraft's LocalPlayer: the stand-in client's player.
package net.minecraft.client.player;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public net.minecraft.client.multiplayer.ClientPacketListener connection;
}
