package de.lormerio.mcdragonlib.client.gui.v2.input;

import de.lormerio.mcdragonlib.client.gui.widgets.util.CursorType;

import net.minecraft.client.Minecraft;

/**
 * Global helper that applies the native OS cursor and remembers the last
 * shape that was set.
 */
public final class Cursors {
    /**
     * Null until the first call to set.
     */
    private static CursorType current;

    private Cursors() {
    }

    public static CursorType current() {
        return current;
    }

    public static void set(CursorType type) {
        // Skip when the shape is unchanged.
        if (current == type) return;
        current = type;
        Minecraft minecraft = Minecraft.getInstance();
        // Without a client window there is nothing to apply the native cursor to.
        if (minecraft == null || minecraft.getWindow() == null) return;
        CursorType.set(type);
    }
}
