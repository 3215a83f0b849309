/*
 * Reads the window's GUI-scaled size and converts the raw mouse position into the same scaled
 * coordinates.
 */
package de.lormerio.mcdragonlib.client.util;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;

/**
 * The screen size and the mouse position in GUI-scaled coordinates.
 */
public final class GuiUtils {

    private GuiUtils() {
    }

    public static double getScreenWidth() {
        return Minecraft.getInstance().getWindow().getGuiScaledWidth();
    }

    public static double getScreenHeight() {
        return Minecraft.getInstance().getWindow().getGuiScaledHeight();
    }

    public static double mouseXOnScreen() {
        Window window = Minecraft.getInstance().getWindow();
        // Scales the raw x by scaled width over window width; for example, x 800 in a 1600-wide
        // window with a scaled width of 400 gives 200.
        return Minecraft.getInstance().mouseHandler.xpos() * window.getGuiScaledWidth() / window.getScreenWidth();
    }

    public static double mouseYOnScreen() {
        Window window = Minecraft.getInstance().getWindow();
        // Uses the same ratio as the x conversion, with heights in place of widths.
        return Minecraft.getInstance().mouseHandler.ypos() * window.getGuiScaledHeight() / window.getScreenHeight();
    }
}
