/*
 * Maps each cursor shape to a GLFW standard cursor and applies it to the game window. Each native
 * cursor is created the first time its constant is set, and its handle is reused afterwards; null
 * resets the window to the default cursor.
 */
package de.lormerio.mcdragonlib.client.gui.widgets.util;

import net.minecraft.client.Minecraft;
import org.lwjgl.glfw.GLFW;

/** The native cursor shapes a component can ask for. */
public enum CursorType {
    ALLRESIZE(GLFW.GLFW_RESIZE_ALL_CURSOR),
    HRESIZE(GLFW.GLFW_HRESIZE_CURSOR),
    VRESIZE(GLFW.GLFW_VRESIZE_CURSOR),
    TLBRRESIZE(GLFW.GLFW_RESIZE_NWSE_CURSOR),
    TRBLRESIZE(GLFW.GLFW_RESIZE_NESW_CURSOR),
    CROSSHAIR(GLFW.GLFW_CROSSHAIR_CURSOR);

    private final int shape;
    /** The native cursor, created on first use. */
    private long handle;

    CursorType(int shape) {
        this.shape = shape;
    }

    /** Applies the cursor to the game window; {@code null} restores the default arrow. */
    public static void set(CursorType type) {
        long window = Minecraft.getInstance().getWindow().getWindow();
        // Without a native window there is nothing to set the cursor on.
        if (window == 0) {
            return;
        }
        // A handle of 0 means the cursor was not created yet; once created, it stays on the
        // constant for every later call.
        if (type != null && type.handle == 0) {
            type.handle = GLFW.glfwCreateStandardCursor(type.shape);
        }
        // Passing 0 to glfwSetCursor restores the default arrow.
        GLFW.glfwSetCursor(window, type == null ? 0 : type.handle);
    }
}
