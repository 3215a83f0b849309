package de.lormerio.mcdragonlib.client.gui.v2.window;

import de.lormerio.mcdragonlib.util.TextUtils;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;

/**
 * The root Screen that hosts a {@link DLWindowManager} as a single fullscreen layer. Windows are opened on top of it,
 * internally - no vanilla Screen is pushed per window. When the manager closes, the screen is replaced by the previous
 * screen if the manager asks for it, otherwise it is closed.
 */
public class DLScreen extends Screen {

    private final DLWindowManager manager = new DLWindowManager();
    private final Function<DLWindowManager, DLWindow> initialWindow;
    private final Screen previousScreen;
    private boolean initialized;

    public DLScreen(Function<DLWindowManager, DLWindow> initialWindow) {
        super(TextUtils.empty());
        this.initialWindow = initialWindow;
        // The screen that is current when this one is constructed is kept for the close handler.
        this.previousScreen = Minecraft.getInstance().screen;
        // Depending on showPreviousScreenOnClose, closing the manager passes either that screen or
        // null.
        this.manager.setCloseHandler(m -> Minecraft.getInstance().setScreen(m.showPreviousScreenOnClose.get() ? this.previousScreen : null));
    }

    public static void open(Function<DLWindowManager, DLWindow> window) {
        Minecraft.getInstance().setScreen(new DLScreen(window));
    }

    public DLWindowManager getWindowManager() {
        return manager;
    }

    @Override
    protected void init() {
        super.init();
        // The manager is resized on every call, but the initial window is created only on the
        // first call, so later calls open no duplicates.
        manager.resize(this.width, this.height);
        if (!initialized) {
            initialized = true;
            if (initialWindow != null) {
                // The factory receives the manager; a null factory opens no window.
                manager.openWindow(initialWindow.apply(manager));
            }
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics);
        // The manager draws after the line above, on top of it.
        manager.render(guiGraphics, Minecraft.getInstance().font, partialTick, mouseX, mouseY);
    }

    @Override
    public void tick() {
        super.tick();
        manager.tick();
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        manager.mouseMoved(mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The manager sees input first; the default handling runs only when the manager did not
        // consume it.
        return manager.mousePressed(mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return manager.mouseReleased(mouseX, mouseY, button) || super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return manager.mouseDragged(mouseX, mouseY, button, dragX, dragY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // Only one delta arrives here, so the manager gets 0 as the first scroll amount.
        return manager.mouseScrolled(mouseX, mouseY, 0, delta) || super.mouseScrolled(mouseX, mouseY, delta);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The manager's key handling runs first; Escape reaches escapePressed() only when that
        // handling did not consume it.
        if (manager.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        // While windows stay open, an Escape they refuse keeps the screen open too.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && (manager.escapePressed() || manager.hasWindows())) {
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        return manager.keyReleased(keyCode, scanCode, modifiers) || super.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        return manager.charTyped(codePoint, modifiers) || super.charTyped(codePoint, modifiers);
    }

    @Override
    public void onFilesDrop(List<Path> paths) {
        if (!manager.filesDropped(paths)) {
            super.onFilesDrop(paths);
        }
    }

    @Override
    public void onClose() {
        // The manager is notified first; its close handler may already have replaced this screen
        // (with the previous one), otherwise the default handling closes it.
        manager.onClosed();
        if (Minecraft.getInstance().screen == this) {
            super.onClose();
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Pausing is decided by the manager.
        return manager.isPauseScreen();
    }
}
