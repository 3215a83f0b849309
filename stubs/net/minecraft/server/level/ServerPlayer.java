// Stand-in for Minecraft's ServerPlayer: a player on the stand-in server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    private final String name;
    public net.minecraft.server.network.ServerGamePacketListenerImpl connection;

    public ServerPlayer(String name) {
        this.name = name;
    }

    public GameProfile getGameProfile() {
        // Builds a new profile on every call, unlike Minecraft, which returns the profile the
        // player holds.
        return new GameProfile(name);
    }

    @Override
    public String toString() {
        return "ServerPlayer[" + name + "]";
    }
}
