/*
 * Tests DLScreen hosting windows, a modal layer and a popup in a launched client. The window
 * helper builds 100 by 80 windows at fixed positions that log activation (+ or -) and closing into
 * one shared list. takeEvents drains that list, so each step asserts only its own events. drag
 * presses the left button, moves, releases and then ticks. One screen is walked through focus
 * changes, Escape, a modal, a popup and finally closing.
 */
package de.lormerio.mcdragonlib.client.gui.v2.window;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import net.fabricmc.loader.impl.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DLScreenTest {
    private static final int ESCAPE = 256;
    private final List<String> events = new ArrayList<>();

    private DLWindow window(String name, int x, int y) {
        DLWindow window = new DLWindow(100, 80);
        // CUSTOM spawn keeps the position set on the next line instead of placing the window
        // itself.
        window.spawnPosition.set(DLWindow.SpawnPosition.CUSTOM);
        window.setPosition(x, y);
        window.addEventListener(DLWindow.WindowActivationEvent.class, (w, e) -> events.add(name + (e.active() ? "+" : "-")));
        window.addEventListener(DLWindow.WindowClosedEvent.class, (w, e) -> events.add(name + " closed"));
        return window;
    }

    private static void drag(double fromX, double fromY, double toX, double toY) {
        Launcher.moveMouse(fromX, fromY);
        Launcher.mouseButton(0, true);
        Launcher.moveMouse(toX, toY);
        Launcher.mouseButton(0, false);
        Launcher.tick();
    }

    private List<String> takeEvents() {
        List<String> taken = List.copyOf(events);
        events.clear();
        return taken;
    }

    @Test
    void screenHostsWindowsModalsAndPopups(@TempDir Path gameDir) throws Exception {
        Launcher.start(gameDir);
        Minecraft minecraft = Minecraft.getInstance();
        Screen previous = new Screen(Component.empty()) {
        };
        minecraft.setScreen(previous);
        DLWindow first = window("first", 10, 10);
        DLWindow second = window("second", 60, 40);
        // The factory receives the screen's manager and returns the first window to open in it.
        DLScreen.open(manager -> first);
        DLScreen screen = (DLScreen) minecraft.screen;
        DLWindowManager manager = screen.getWindowManager();
        manager.openWindow(second);
        Launcher.tick();
        // Opening the second window deactivates the first.
        assertEquals(List.of("first+", "first-", "second+"), takeEvents());

        // A press on the lower window where it is not covered brings it to the front.
        GuiComponent titleBar = new GuiComponent(0, 0, 100, 10) {
        };
        first.addComponent(titleBar);
        first.moveWith(titleBar);
        first.movable.set(true);
        // 20,40 lies in first (10..110, 10..90) but not in second (60..160, 40..120); it is below
        // the title bar (y 10..20), so the window comes to the front without moving.
        drag(20, 40, 260, 40);
        assertSame(first, manager.activeWindow());
        assertSame(first, manager.topmostWindow());
        assertEquals(List.of("second-", "first+"), takeEvents());
        // Only its title bar moves it.
        assertEquals(10, first.dX());

        // Escape closes the active window; the other one becomes active.
        Launcher.pressKey(ESCAPE);
        assertEquals(List.of("first closed", "second+"), takeEvents());
        assertSame(screen, minecraft.screen);

        // A modal blocks the layer below: a press there activates nothing, a window opened or closed there activates none.
        DLWindow dialog = window("dialog", 100, 100);
        dialog.closeOnEscape.set(false);
        ModalId modal = manager.openModal(dialog);
        ModalId below = manager.layers().get(0).getId();
        // The third window goes into the layer under the modal, so it is not activated.
        manager.openWindow(window("third", 10, 120), below);
        drag(70, 50, 70, 50);
        // These events come from opening the modal; the press on the second window under it adds
        // none.
        assertEquals(List.of("second-", "dialog+"), takeEvents());
        assertSame(dialog, manager.activeWindow());
        // Escape refused by the dialog keeps the screen open.
        Launcher.pressKey(ESCAPE);
        assertSame(screen, minecraft.screen);
        assertTrue(dialog.isOpen());
        second.close();
        manager.closeModal(modal);
        // Closing second under the modal activates nothing; closing the modal closes the dialog
        // and then activates third.
        assertEquals(List.of("second closed", "dialog closed", "third+"), takeEvents());

        // A press outside a popup closes it and goes no further.
        DLPopup popup = new DLPopup(new GuiComponent(0, 0, 40, 20) {
        }).openAt(manager, 380, 200);
        assertTrue(popup.isOpen());
        drag(20, 200, 20, 200);
        assertFalse(popup.isOpen());
        assertEquals(List.of(), takeEvents());

        // Closing the screen closes its windows and shows the previous screen again.
        minecraft.screen.onClose();
        assertEquals(List.of("third closed"), takeEvents());
        assertSame(previous, minecraft.screen);
        Launcher.stop();
    }
}
