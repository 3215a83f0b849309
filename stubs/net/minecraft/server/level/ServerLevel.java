// Stand-in for Minecraft's ServerLevel: the stand-in server's overworld.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
}
