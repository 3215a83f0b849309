// Stand-in for Minecraft's ClientLevel: the stand-in client's level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
}
