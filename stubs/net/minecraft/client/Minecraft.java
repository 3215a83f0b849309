// Stand-in for Minecraft's client: one instance holding the client's level and player.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft extends net.minecraft.util.thread.BlockableEventLoop {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public final net.minecraft.client.gui.Font font = new net.minecraft.client.gui.Font();
    public final MouseHandler mouseHandler = new MouseHandler();
    /** The open screen, null while playing. */
    public net.minecraft.client.gui.screens.Screen screen;

    /** Replaces the open screen: the old one is removed, the new one is initialized with the GUI-scaled window size. */
    public void setScreen(net.minecraft.client.gui.screens.Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        // A null screen stays null here; with no level loaded the game opens its title screen
        // instead.
        this.screen = screen;
        if (screen != null) {
            // The game also calls the screen's added method before init.
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public net.minecraft.client.multiplayer.ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window();
    private final net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher = new net.minecraft.client.renderer.entity.EntityRenderDispatcher();
    private final net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();

    public com.mojang.blaze3d.platform.Window getWindow() {
        return window;
    }

    public net.minecraft.client.renderer.entity.EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public net.minecraft.client.renderer.RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    private final net.minecraft.client.resources.model.ModelManager modelManager = new net.minecraft.client.resources.model.ModelManager();
    private final net.minecraft.client.renderer.block.BlockRenderDispatcher blockRenderer = new net.minecraft.client.renderer.block.BlockRenderDispatcher();

    public net.minecraft.client.resources.model.ModelManager getModelManager() {
        return modelManager;
    }

    public net.minecraft.client.renderer.block.BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }
}
