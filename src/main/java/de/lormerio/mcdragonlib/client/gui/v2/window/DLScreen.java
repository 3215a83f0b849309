package de.lormerio.mcdragonlib.client.gui.v2.window;

import de.lormerio.mcdragonlib.util.TextUtils;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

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
        this.previousScreen = Minecraft.m_91087_().f_91080_;
        // Depending on showPreviousScreenOnClose, closing the manager passes either that screen or
        // null.
        this.manager.setCloseHandler(m -> Minecraft.m_91087_().m_91152_(m.showPreviousScreenOnClose.get() ? this.previousScreen : null));
    }

    public static void open(Function<DLWindowManager, DLWindow> window) {
        Minecraft.m_91087_().m_91152_(new DLScreen(window));
    }

    public DLWindowManager getWindowManager() {
        return manager;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The manager is resized on every call, but the initial window is created only on the
        // first call, so later calls open no duplicates.
        manager.resize(this.f_96543_, this.f_96544_);
        if (!initialized) {
            initialized = true;
            if (initialWindow != null) {
                // The factory receives the manager; a null factory opens no window.
                manager.openWindow(initialWindow.apply(manager));
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        // The manager draws after the line above, on top of it.
        manager.render(guiGraphics, Minecraft.m_91087_().f_91062_, partialTick, mouseX, mouseY);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        manager.tick();
    }

    @Override
    public void m_94757_(double mouseX, double mouseY) {
        manager.mouseMoved(mouseX, mouseY);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The manager sees input first; the default handling runs only when the manager did not
        // consume it.
        return manager.mousePressed(mouseX, mouseY, button) || super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return manager.mouseReleased(mouseX, mouseY, button) || super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return manager.mouseDragged(mouseX, mouseY, button, dragX, dragY) || super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Only one delta arrives here, so the manager gets 0 as the first scroll amount.
        return manager.mouseScrolled(mouseX, mouseY, 0, delta) || super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The manager's key handling runs first; Escape reaches escapePressed() only when that
        // handling did not consume it.
        if (manager.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        // 256 is the Escape key.
        if (keyCode == 256 && manager.escapePressed()) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return manager.keyReleased(keyCode, scanCode, modifiers) || super.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return manager.charTyped(codePoint, modifiers) || super.m_5534_(codePoint, modifiers);
    }

    @Override
    public void m_7400_(List<Path> paths) {
        if (!manager.filesDropped(paths)) {
            super.m_7400_(paths);
        }
    }

    @Override
    public void m_7379_() {
        // The manager is notified before the default handling runs.
        manager.onClosed();
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        // Pausing is decided by the manager.
        return manager.isPauseScreen();
    }
}
