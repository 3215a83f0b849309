// Stand-in for Minecraft's MinecraftServer: an integrated server with one overworld whose time advances each tick.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

public class MinecraftServer extends net.minecraft.util.thread.BlockableEventLoop {
    private final ServerLevel overworld = new ServerLevel();
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel overworld() {
        return overworld;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public void tick() {
        // Only adds one to the overworld's day time, unlike Minecraft, whose tick also runs the
        // levels, players and queued tasks.
        overworld.setDayTime(overworld.getDayTime() + 1);
    }
}
