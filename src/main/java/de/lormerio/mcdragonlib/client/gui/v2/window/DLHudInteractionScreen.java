package de.lormerio.mcdragonlib.client.gui.v2.window;

import de.lormerio.mcdragonlib.util.TextUtils;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Screen opened over the HUD so the shared HUD window manager can receive input. Each handler
 * offers the event to that manager first. It falls back to the base screen only when the manager
 * is not ready or does not consume the event.
 */
public final class DLHudInteractionScreen extends class_437 {

    public DLHudInteractionScreen() {
        super(TextUtils.EMPTY);
    }

    /**
     * Always false here, unlike DLScreen, which asks its manager.
     */
    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_16014(double mouseX, double mouseY) {
        DLHudManager.getWindowManager().mouseMoved(mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (DLHudManager.isReady() && DLHudManager.getWindowManager().mousePressed(mouseX, mouseY, button)) {
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (DLHudManager.isReady() && DLHudManager.getWindowManager().mouseReleased(mouseX, mouseY, button)) {
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (DLHudManager.isReady() && DLHudManager.getWindowManager().mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // intentionally transparent.
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (DLHudManager.isReady() && DLHudManager.getWindowManager().mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (DLHudManager.isReady() && DLHudManager.getWindowManager().keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        // The key that opens this screen also closes it, but only after the windows have declined
        // the press, so a focused window can still take that key.
        if (DLHudManager.KEY_OVERLAY_SETTINGS.method_1417(keyCode, scanCode)) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_16803(int keyCode, int scanCode, int modifiers) {
        if (DLHudManager.isReady() && DLHudManager.getWindowManager().keyReleased(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.method_16803(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char codePoint, int modifiers) {
        if (DLHudManager.isReady() && DLHudManager.getWindowManager().charTyped(codePoint, modifiers)) {
            return true;
        }
        return super.method_25400(codePoint, modifiers);
    }

    @Override
    public void method_29638(List<Path> paths) {
        // Dropped files reach the base screen when the manager is not ready or declines them.
        if (!DLHudManager.isReady() || !DLHudManager.getWindowManager().filesDropped(paths)) {
            super.method_29638(paths);
        }
    }

    @Override
    public void method_25432() {
        // Popups, focus and router state are cleared on leaving, so the HUD windows keep none of
        // them while this screen no longer routes input to them.
        super.method_25432();
        DLWindowManager manager = DLHudManager.getWindowManager();
        manager.closeAllPopups();
        manager.focus(null);
        manager.router().clearState();
    }
}
