// Stand-in for Minecraft's LocalPlayer: the stand-in client's player.
package net.minecraft.client.player;

public class LocalPlayer {
}
