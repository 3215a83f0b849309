package de.lormerio.mcdragonlib.client.gui.v2.window;

import de.lormerio.mcdragonlib.client.util.GuiUtils;
import de.lormerio.mcdragonlib.events.client.HudEvents;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;

/**
 * Static holder of the single window manager shared by the HUD overlay and DLHudInteractionScreen.
 */
public class DLHudManager {

    /**
     * Default key code is -1, so the key has no default binding.
     */
    public static final class_304 KEY_OVERLAY_SETTINGS = new class_304("key.dragonlib.overlay_interaction_mode", class_3675.class_307.field_1668, -1, "category.dragonlib.keybinds");

    private static final DLWindowManager manager = new DLWindowManager();

    private DLHudManager() {
    }

    public static DLWindowManager getWindowManager() {
        return manager;
    }

    public static boolean isReady() {
        return true;
    }

    public static void init() {
        KeyMappingRegistry.register(KEY_OVERLAY_SETTINGS);
        ClientTickEvent.CLIENT_POST.register(mc -> {
            // Opens only if at least one HUD window exists. Each opening replaces the close
            // handler, which then restores the screen that was current beforehand, but only while
            // this editor is still the current screen.
            if (KEY_OVERLAY_SETTINGS.method_1436() && manager.hasWindows()) {
                class_437 previous = class_310.method_1551().field_1755;
                DLHudInteractionScreen editor = new DLHudInteractionScreen();
                class_310.method_1551().method_1507(editor);
                manager.setCloseHandler(mgr -> {
                    if (class_310.method_1551().field_1755 == editor) {
                        class_310.method_1551().method_1507(previous);
                    }
                });
            }

            // Runs every client tick, whether or not the interaction screen is open.
            manager.tick();
        });

        ClientPlayerEvent.CLIENT_PLAYER_JOIN.register(mc -> manager.onClosed());
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(mc -> manager.onClosed());

        ClientGuiEvent.RENDER_HUD.register((guiGraphics, deltaTracker) -> {

            float partialTick = deltaTracker.method_60637(true);
            int width = (int)GuiUtils.getScreenWidth();
            int height = (int)GuiUtils.getScreenHeight();

            // Resizes only on a change, e.g. when the scaled width goes from 427 to 320.
            if (manager.screenWidth() != width || manager.screenHeight() != height) {
                manager.resize(width, height);
            }

            // Without the interaction screen the windows get -1,-1 instead of the real cursor
            // position.
            boolean interacting = class_310.method_1551().field_1755 instanceof DLHudInteractionScreen;
            double mouseX = interacting ? GuiUtils.mouseXOnScreen() : -1;
            double mouseY = interacting ? GuiUtils.mouseYOnScreen() : -1;

            // HudEvents.RENDER listeners receive the same partialTick, width and height as the
            // windows.
            manager.render(guiGraphics, class_310.method_1551().field_1772, partialTick, mouseX, mouseY,
                g -> HudEvents.RENDER.invoker().render(g, partialTick, width, height));
        });
    }

    public static void resizeDisplay() {
        manager.resize((int)GuiUtils.getScreenWidth(), (int)GuiUtils.getScreenHeight());
    }
}
