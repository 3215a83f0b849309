// Stand-in for Minecraft's ServerPlayer: a player on the stand-in server.
package net.minecraft.server.level;

public class ServerPlayer {
    private final String name;

    public ServerPlayer(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ServerPlayer[" + name + "]";
    }
}
