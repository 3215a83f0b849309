// Stand-in host: plays the part of Fabric Loader and the game. It reads fabric.mod.json, runs the entrypoints, starts an
// integrated server and a client, lets one player join, runs ticks (server tick, client tick, frame) and stops the server.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.utils.Env;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public final class Launcher {
    public static final Logger LOGGER = LoggerFactory.getLogger("Host");
    private static final Set<String> MODS = new HashSet<>();
    private static Path gameDir = Path.of("run");
    private static MinecraftServer server;

    private Launcher() {
    }

    /**
     * Arguments: {@code --gameDir <folder>} (default run) and {@code --ticks <count>} (default 20).
     */
    public static void main(String[] args) throws Exception {
        int ticks = 20;
        Path dir = gameDir;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--gameDir" -> dir = Path.of(args[i + 1]);
                case "--ticks" -> ticks = Integer.parseInt(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        start(dir);
        for (int i = 0; i < ticks; i++) {
            tick();
        }
        stop();
    }

    public static void start(Path dir) throws Exception {
        gameDir = dir;
        JsonObject mod;
        try (Reader reader = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        MODS.add(mod.get("id").getAsString());
        LOGGER.info("Loading mod {} {}", mod.get("id").getAsString(), mod.get("version").getAsString());
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement entry : entrypoints.getAsJsonArray("main")) {
            LOGGER.info("Entrypoint main: {}", entry.getAsString());
            ((ModInitializer) create(entry.getAsString())).onInitialize();
        }
        for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
            LOGGER.info("Entrypoint client: {}", entry.getAsString());
            ((ClientModInitializer) create(entry.getAsString())).onInitializeClient();
        }

        server = new MinecraftServer();
        LifecycleEvent.SERVER_STARTING.invoker().stateChanged(server);
        LOGGER.info("Integrated server started");

        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer player = new ServerPlayer("Player");
        server.getPlayers().add(player);
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer();
        PlayerEvent.PLAYER_JOIN.invoker().join(player);
        ClientPlayerEvent.CLIENT_PLAYER_JOIN.invoker().join(minecraft.player);
        LOGGER.info("{} joined", player);
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        server.tick();
        TickEvent.SERVER_POST.invoker().tick(server);
        minecraft.level.setDayTime(server.overworld().getDayTime());
        ClientTickEvent.CLIENT_POST.invoker().tick(minecraft);
    }

    public static void stop() {
        Minecraft minecraft = Minecraft.getInstance();
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.invoker().quit(minecraft.player);
        minecraft.player = null;
        minecraft.level = null;
        server.getPlayers().clear();
        LifecycleEvent.SERVER_STOPPED.invoker().stateChanged(server);
        server = null;
        LOGGER.info("Integrated server stopped");
    }

    public static Path configDir() {
        return gameDir.resolve("config");
    }

    public static Env env() {
        return Env.CLIENT;
    }

    public static boolean isModLoaded(String id) {
        return MODS.contains(id);
    }

    private static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
