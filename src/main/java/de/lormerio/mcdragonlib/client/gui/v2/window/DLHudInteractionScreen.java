/*
 * A transparent screen that keeps the game running and passes input to the HUD windows. Each
 * mouse, key, character and file-drop event goes first to the shared window manager from
 * DLHudManager, and reaches the default Screen handling only when the manager returns false. The
 * overlay key closes the screen unless a window takes that key first. When the screen is removed,
 * the manager's popups, focus and router state are reset.
 */
package de.lormerio.mcdragonlib.client.gui.v2.window;

import de.lormerio.mcdragonlib.util.TextUtils;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public final class DLHudInteractionScreen extends Screen {

    public DLHudInteractionScreen() {
        // The screen has no visible title, so it takes the empty text component.
        super(TextUtils.EMPTY);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the world ticking while the player moves or edits HUD windows.
        return false;
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        // Mouse movement is always forwarded and has no result to check, so it skips the isReady
        // guard the other handlers use.
        DLHudManager.getWindowManager().mouseMoved(mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (DLHudManager.isReady() && DLHudManager.getWindowManager().mousePressed(mouseX, mouseY, button)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (DLHudManager.isReady() && DLHudManager.getWindowManager().mouseReleased(mouseX, mouseY, button)) {
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (DLHudManager.isReady() && DLHudManager.getWindowManager().mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // intentionally transparent.
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (DLHudManager.isReady() && DLHudManager.getWindowManager().mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (DLHudManager.isReady() && DLHudManager.getWindowManager().keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        // This check runs after the manager, so a window that consumes the same key keeps the
        // screen open.
        if (DLHudManager.KEY_OVERLAY_SETTINGS.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        if (DLHudManager.isReady() && DLHudManager.getWindowManager().keyReleased(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (DLHudManager.isReady() && DLHudManager.getWindowManager().charTyped(codePoint, modifiers)) {
            return true;
        }
        return super.charTyped(codePoint, modifiers);
    }

    @Override
    public void onFilesDrop(List<Path> paths) {
        // Files fall through to the default handling when the manager is not ready or its
        // filesDropped returns false.
        if (!DLHudManager.isReady() || !DLHudManager.getWindowManager().filesDropped(paths)) {
            super.onFilesDrop(paths);
        }
    }

    @Override
    public void removed() {
        // The default Screen cleanup runs first, then the manager is reset so no popup, focused
        // window or router state survives the return to display-only mode.
        super.removed();
        DLWindowManager manager = DLHudManager.getWindowManager();
        manager.closeAllPopups();
        manager.focus(null);
        manager.router().clearState();
    }
}
