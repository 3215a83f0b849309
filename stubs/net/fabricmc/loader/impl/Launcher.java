// Stand-in host: plays the part of Fabric Loader and the game. It reads every fabric.mod.json, runs the entrypoints, posts the
// payload registration on the mod bus, starts an integrated server and a client joined by a local connection, lets one
// player join, runs ticks (server tick, client tick, frame) and stops the server.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import de.lormerio.mcdragonlib.client.util.GuiUtils;
import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.registry.ReloadListenerRegistry;
import dev.architectury.utils.Env;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import de.lormerio.mcdragonlib.fabric.client.model.geometry.IGeometryLoader;
import de.lormerio.mcdragonlib.fabric.client.model.geometry.RegisterGeometryLoadersCallback;
import net.fabricmc.fabric.impl.client.model.loading.ModelLoadingPluginManager;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.resources.ResourceLocation;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.CoreShaderRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public final class Launcher {
    public static final Logger LOGGER = LoggerFactory.getLogger("Host");
    private static final Set<String> MODS = new HashSet<>();
    private static Path gameDir = Path.of("run");
    private static MinecraftServer server;
    private static int heldButton = -1;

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
        // Every mod on the class path, as Fabric Loader finds them; the main entrypoints of all run before the client ones.
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                mods.add(mod);
                MODS.add(mod.get("id").getAsString());
                LOGGER.info("Loading mod {} {}", mod.get("id").getAsString(), mod.get("version").getAsString());
            }
        }
        IEventBus modBus = BusBuilder.builder().build();
        ModLoadingContext.get().setActiveContainer(new ModContainer(modBus));
        for (String entry : entrypoints(mods, "main")) {
            LOGGER.info("Entrypoint main: {}", entry);
            ((ModInitializer) create(entry)).onInitialize();
        }
        for (String entry : entrypoints(mods, "client")) {
            LOGGER.info("Entrypoint client: {}", entry);
            ((ClientModInitializer) create(entry)).onInitializeClient();
        }
        // Resource loading registers the core shaders once: each reads its JSON and the programs it names (not compiled).
        CoreShaderRegistrationCallback.EVENT.invoker().registerShaders((id, format, loadCallback) -> {
            JsonObject shader = JsonParser.parseString(readAsset(id, ".json")).getAsJsonObject();
            for (String[] program : new String[][] {{"vertex", ".vsh"}, {"fragment", ".fsh"}}) {
                String name = shader.get(program[0]).getAsString();
                int colon = name.indexOf(':');
                readAsset(new ResourceLocation(colon < 0 ? "minecraft" : name.substring(0, colon), name.substring(colon + 1)), program[1]);
            }
            LOGGER.info("Core shader {} loaded from its files", id);
            loadCallback.accept(new ShaderInstance());
        });
        // Model loading: the geometry loaders, then the model-loading plugins over a few baked models.
        Map<ResourceLocation, IGeometryLoader> geometryLoaders = new LinkedHashMap<>();
        RegisterGeometryLoadersCallback.EVENT.invoker().registerGeometryLoaders(geometryLoaders);
        LOGGER.info("Geometry loaders: {}", geometryLoaders.keySet());
        Map<ResourceLocation, UnbakedModel> models = new LinkedHashMap<>();
        for (String path : List.of("block/stone", "block/dirt", "item/stick", "item/apple")) {
            // Minecraft bakes models from the resource packs' JSON; here four fixed ids each get a
            // model with no quads.
            BakedModel model = (state, side, random) -> List.of();
            models.put(new ResourceLocation("minecraft", path), () -> model);
        }
        ModelBakery bakery = new ModelBakery(models, ModelLoadingPluginManager.PLUGINS);
        bakery.bakeModels();
        Minecraft.getInstance().getModelManager().apply(bakery);
        LOGGER.info("Baked {} models", bakery.getBakedTopLevelModels().size());
        modBus.post(new RegisterPayloadHandlersEvent());

        server = new MinecraftServer();
        reloadData();
        LifecycleEvent.SERVER_STARTING.invoker().stateChanged(server);
        LOGGER.info("Integrated server started");

        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer player = new ServerPlayer("Player");
        server.getPlayers().add(player);
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer();
        Connection serverEnd = new Connection(PacketFlow.SERVERBOUND, player, server);
        Connection clientEnd = new Connection(PacketFlow.CLIENTBOUND, minecraft.player, minecraft);
        Connection.connect(serverEnd, clientEnd);
        player.connection = new ServerGamePacketListenerImpl(serverEnd);
        minecraft.player.connection = new ClientPacketListener(clientEnd);
        PlayerEvent.PLAYER_JOIN.invoker().join(player);
        ClientPlayerEvent.CLIENT_PLAYER_JOIN.invoker().join(minecraft.player);
        // The client handles what the server sent on the join before the first tick.
        minecraft.runAllTasks();
        LOGGER.info("{} joined", player);
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        // Server and client take turns on this one thread; in the game the integrated server ticks
        // on a thread of its own.
        server.runAllTasks();
        server.tick();
        TickEvent.SERVER_POST.invoker().tick(server);
        // Copied every tick here; the game sends the time to the client by packet every 20 ticks.
        minecraft.level.setDayTime(server.overworld().getDayTime());
        minecraft.runAllTasks();
        if (minecraft.screen != null) {
            minecraft.screen.tick();
        }
        ClientTickEvent.CLIENT_POST.invoker().tick(minecraft);
        // The frame's level render.
        WorldRenderContext worldRenderContext = new WorldRenderContext() {
        };
        WorldRenderEvents.START.invoker().onStart(worldRenderContext);
        WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(worldRenderContext);
        WorldRenderEvents.END.invoker().onEnd(worldRenderContext);
        // The frame's GUI: the HUD, then the current screen, at partial tick 0 right after the tick.
        GuiGraphics guiGraphics = new GuiGraphics();
        ClientGuiEvent.RENDER_HUD.invoker().renderHud(guiGraphics, runsNormally -> 0.0F);
        if (minecraft.screen != null) {
            minecraft.screen.render(guiGraphics, (int) GuiUtils.mouseXOnScreen(), (int) GuiUtils.mouseYOnScreen(), 0.0F);
        }
    }

    /** Binds a registered key mapping, as the controls options do. */
    public static void bindKey(String name, int keyCode) {
        KeyMappingRegistry.mappings().stream().filter(mapping -> mapping.getName().equals(name))
                .forEach(mapping -> mapping.setKey(InputConstants.Type.KEYSYM.getOrCreate(keyCode)));
    }

    /** A key press: the current screen takes it, otherwise the key mappings count a click. */
    public static void pressKey(int keyCode) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen != null) {
            minecraft.screen.keyPressed(keyCode, 0, 0);
        } else {
            // Only the click count rises; the game also marks the mapping as held until the key is
            // released.
            KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(keyCode));
        }
    }

    /** Moves the mouse to a GUI-scaled point; the current screen gets the move, and a drag while a button is held. */
    public static void moveMouse(double x, double y) {
        Minecraft minecraft = Minecraft.getInstance();
        double lastX = GuiUtils.mouseXOnScreen();
        double lastY = GuiUtils.mouseYOnScreen();
        minecraft.mouseHandler.setPosition(x * minecraft.getWindow().getScreenWidth() / minecraft.getWindow().getGuiScaledWidth(),
                y * minecraft.getWindow().getScreenHeight() / minecraft.getWindow().getGuiScaledHeight());
        if (minecraft.screen != null) {
            minecraft.screen.mouseMoved(x, y);
            if (heldButton != -1) {
                minecraft.screen.mouseDragged(x, y, heldButton, x - lastX, y - lastY);
            }
        }
    }

    /** Presses (or releases) a mouse button where the mouse is; the current screen gets the click or release. */
    public static void mouseButton(int button, boolean pressed) {
        Minecraft minecraft = Minecraft.getInstance();
        heldButton = pressed ? button : -1;
        // With no screen the press is dropped; in the game it goes to the key mappings bound to
        // that mouse button.
        if (minecraft.screen != null && pressed) {
            minecraft.screen.mouseClicked(GuiUtils.mouseXOnScreen(), GuiUtils.mouseYOnScreen(), button);
        } else if (minecraft.screen != null) {
            minecraft.screen.mouseReleased(GuiUtils.mouseXOnScreen(), GuiUtils.mouseYOnScreen(), button);
        }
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

    /**
     * Runs the server data reload listeners over the world's datapacks, {@code <gameDir>/world/datapacks/<pack>/data/...},
     * as the server does when it starts and on /reload. A later pack (by name) overrides an earlier one.
     */
    public static void reloadData() {
        File[] packs = gameDir.resolve("world").resolve("datapacks").toFile().listFiles();
        // Only folder packs are read, since a zip pack never yields a regular file here, and order
        // is by file path, so pack b overrides pack a; the game reads zips too and follows the
        // world's enabled-pack list.
        ResourceManager resources = location -> packs == null ? Optional.empty() : Arrays.stream(packs).sorted()
                .map(pack -> pack.toPath().resolve("data").resolve(location.getNamespace()).resolve(location.getPath()))
                .filter(Files::isRegularFile)
                .reduce((earlier, later) -> later)
                .map(Resource::new);
        ReloadListenerRegistry.listeners(PackType.SERVER_DATA).forEach(listener -> listener.reload(resources));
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

    /** The entrypoint classes of one kind, mod by mod; a mod may declare none. */
    private static List<String> entrypoints(List<JsonObject> mods, String kind) {
        List<String> classes = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints != null && entrypoints.has(kind)) {
                // Each entry must be a plain string here; Fabric Loader also takes an object with
                // adapter and value, on which getAsString throws.
                entrypoints.getAsJsonArray(kind).forEach(entry -> classes.add(entry.getAsString()));
            }
        }
        return classes;
    }

    /** A core shader file from the class path: {@code assets/<namespace>/shaders/core/<path><extension>}. */
    private static String readAsset(ResourceLocation id, String extension) throws IOException {
        String name = "/assets/" + id.getNamespace() + "/shaders/core/" + id.getPath() + extension;
        // Only the class path is searched; Minecraft goes through the resource manager, so a
        // resource pack can replace the shader.
        try (InputStream in = Launcher.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new FileNotFoundException(name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Object create(String className) throws ReflectiveOperationException {
        // Only a no-argument constructor is used; Fabric Loader also accepts Class::member
        // references to a static method or field.
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
