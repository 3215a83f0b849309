/*
 * Tests the HUD window manager through a test Launcher that starts a client in a temporary game
 * directory, moves the mouse, presses keys and advances ticks. A HUD render listener and a HUD
 * window both log into one list. This shows that each tick fires the HUD event before the windows
 * draw, and that windows get the mouse as -1,-1 unless the interaction screen is open. Binding and
 * pressing the overlay key toggles a DLHudInteractionScreen. Stopping the launcher closes the HUD
 * windows.
 */
package de.lormerio.mcdragonlib.client.gui.v2.window;

import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;
import de.lormerio.mcdragonlib.events.client.HudEvents;
import net.fabricmc.loader.impl.Launcher;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

class DLHudManagerTest {

    @Test
    void hudWindowsAreDrawnEachFrameAndTheOverlayKeyOpensTheirEditor(@TempDir Path gameDir) throws Exception {
        Launcher.start(gameDir);
        List<String> frames = new ArrayList<>();
        HudEvents.RENDER.register((graphics, partialTicks, width, height) -> frames.add("hud " + width + "x" + height));
        // The window opens on the static HUD manager, so it is drawn on every tick that follows
        // without further calls.
        DLWindow window = DLHudManager.getWindowManager().openWindow(new DLWindow(50, 30) {
            @Override
            protected void render(DLGuiGraphics graphics, double mouseX, double mouseY) {
                frames.add("window at " + mouseX + "," + mouseY);
            }
        });
        Launcher.moveMouse(200, 100);
        Launcher.tick();
        Launcher.tick();
        // Without the editor the windows see no mouse.
        assertEquals(List.of("hud 427x240", "window at -1.0,-1.0", "hud 427x240", "window at -1.0,-1.0"), frames);

        // The overlay key, once bound, opens the editor, in which the windows see the mouse.
        Launcher.bindKey("key.dragonlib.overlay_interaction_mode", GLFW.GLFW_KEY_O);
        Launcher.pressKey(GLFW.GLFW_KEY_O);
        // Clears after the key press, so only the next tick's frame is checked.
        frames.clear();
        Launcher.tick();
        assertInstanceOf(DLHudInteractionScreen.class, Minecraft.getInstance().screen);
        // The mouse reaches the window in the same coordinates it was moved to.
        assertEquals(List.of("hud 427x240", "window at 200.0,100.0"), frames);

        // The key closes the editor again, back to the screen before it (none).
        Launcher.pressKey(GLFW.GLFW_KEY_O);
        assertNull(Minecraft.getInstance().screen);

        // Leaving the world closes the HUD windows.
        Launcher.stop();
        assertFalse(window.isOpen());
    }
}
