// Stand-in for Minecraft's Window: the stand-in client has no native window, so its handle is 0.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Minecraft's returns the native GLFW window pointer.
     */
    public long getWindow() {
        return 0L;
    }

    /** An 854 x 480 window at GUI scale 2. */
    public int getScreenWidth() {
        return 854;
    }

    public int getScreenHeight() {
        return 480;
    }

    public int getGuiScaledWidth() {
        return 427;
    }

    public int getGuiScaledHeight() {
        return 240;
    }
}
