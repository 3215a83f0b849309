/*
 * Wires one static DLWindowManager into the client through a key mapping and tick, join/quit and
 * HUD-render hooks, all registered by init. On a client tick where the overlay key was pressed and
 * the manager has windows, it opens DLHudInteractionScreen and remembers the screen that was open
 * before. The manager's close handler uses that screen to restore it. Each HUD render keeps the
 * manager sized to the scaled screen and gives it the cursor only while the interaction screen is
 * open.
 */
package de.lormerio.mcdragonlib.client.gui.v2.window;

import de.lormerio.mcdragonlib.client.util.GuiUtils;
import de.lormerio.mcdragonlib.events.client.HudEvents;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;

public class DLHudManager {

    /**
     * Key code -1 leaves the mapping unbound until the player assigns a key.
     */
    public static final KeyMapping KEY_OVERLAY_SETTINGS = new KeyMapping("key.dragonlib.overlay_interaction_mode", InputConstants.Type.KEYSYM, -1, "category.dragonlib.keybinds");

    private static final DLWindowManager manager = new DLWindowManager();

    private DLHudManager() {
    }

    public static DLWindowManager getWindowManager() {
        return manager;
    }

    /**
     * This always returns true, so every isReady guard in the interaction screen passes.
     */
    public static boolean isReady() {
        return true;
    }

    public static void init() {
        KeyMappingRegistry.register(KEY_OVERLAY_SETTINGS);
        ClientTickEvent.CLIENT_POST.register(mc -> {
            if (KEY_OVERLAY_SETTINGS.consumeClick() && manager.hasWindows()) {
                Screen previous = Minecraft.getInstance().screen;
                DLHudInteractionScreen editor = new DLHudInteractionScreen();
                Minecraft.getInstance().setScreen(editor);
                // The handler restores the previous screen only while this editor is still
                // current, so a screen opened since then is not replaced.
                manager.setCloseHandler(mgr -> {
                    if (Minecraft.getInstance().screen == editor) {
                        Minecraft.getInstance().setScreen(previous);
                    }
                });
            }

            // The manager ticks every client tick, whether or not the key was pressed.
            manager.tick();
        });

        ClientPlayerEvent.CLIENT_PLAYER_JOIN.register(player -> manager.onClosed());
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(player -> manager.onClosed());

        ClientGuiEvent.RENDER_HUD.register((guiGraphics, deltaTracker) -> {

            float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
            int width = (int)GuiUtils.getScreenWidth();
            int height = (int)GuiUtils.getScreenHeight();

            // The manager is resized only when the scaled size changes. For example, going from
            // 480x270 to 640x360 triggers one resize, and later frames at 640x360 skip it.
            if (manager.screenWidth() != width || manager.screenHeight() != height) {
                manager.resize(width, height);
            }

            boolean interacting = Minecraft.getInstance().screen instanceof DLHudInteractionScreen;
            // Outside the interaction screen the cursor is reported at -1,-1, which lies above and
            // left of every on-screen point.
            double mouseX = interacting ? GuiUtils.mouseXOnScreen() : -1;
            double mouseY = interacting ? GuiUtils.mouseYOnScreen() : -1;

            manager.render(guiGraphics, Minecraft.getInstance().font, partialTick, mouseX, mouseY,
                g -> HudEvents.RENDER.invoker().render(g, partialTick, width, height));
        });
    }

    public static void resizeDisplay() {
        // Unlike the render check, this resizes unconditionally to the current scaled size.
        manager.resize((int)GuiUtils.getScreenWidth(), (int)GuiUtils.getScreenHeight());
    }
}
