// Stand-in for Minecraft's InputConstants: keyboard keys named from the GLFW key constants.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    /** The keys held down, as the stand-in host reports them; the game asks GLFW. */
    private static final java.util.Set<Integer> KEYS_DOWN = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /**
     * The window handle is ignored and the answer comes from the recorded set; Minecraft passes
     * both to glfwGetKey.
     */
    public static boolean isKeyDown(long window, int keyCode) {
        return KEYS_DOWN.contains(keyCode);
    }

    /** Stand-in host: records a key as held down or released. */
    public static void setKeyDown(int keyCode, boolean down) {
        if (down) {
            KEYS_DOWN.add(keyCode);
        } else {
            KEYS_DOWN.remove(keyCode);
        }
    }

    public enum Type {
        KEYSYM;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int keyCode) {
            return keys.computeIfAbsent(keyCode, code -> new Key(this, code));
        }
    }

    public static final class Key {
        private static final Map<Integer, String> NAMED_KEYS = Map.ofEntries(Map.entry(GLFW.GLFW_KEY_SPACE, "Space"),
                Map.entry(GLFW.GLFW_KEY_ESCAPE, "Escape"), Map.entry(GLFW.GLFW_KEY_ENTER, "Enter"), Map.entry(GLFW.GLFW_KEY_TAB, "Tab"),
                Map.entry(GLFW.GLFW_KEY_BACKSPACE, "Backspace"), Map.entry(GLFW.GLFW_KEY_INSERT, "Insert"),
                Map.entry(GLFW.GLFW_KEY_DELETE, "Delete"), Map.entry(GLFW.GLFW_KEY_RIGHT, "Right"), Map.entry(GLFW.GLFW_KEY_LEFT, "Left"),
                Map.entry(GLFW.GLFW_KEY_DOWN, "Down"), Map.entry(GLFW.GLFW_KEY_UP, "Up"), Map.entry(GLFW.GLFW_KEY_PAGE_UP, "Page Up"),
                Map.entry(GLFW.GLFW_KEY_PAGE_DOWN, "Page Down"), Map.entry(GLFW.GLFW_KEY_HOME, "Home"), Map.entry(GLFW.GLFW_KEY_END, "End"),
                Map.entry(GLFW.GLFW_KEY_CAPS_LOCK, "Caps Lock"), Map.entry(GLFW.GLFW_KEY_PRINT_SCREEN, "Print Screen"),
                Map.entry(GLFW.GLFW_KEY_PAUSE, "Pause"), Map.entry(GLFW.GLFW_KEY_LEFT_SHIFT, "Left Shift"),
                Map.entry(GLFW.GLFW_KEY_LEFT_CONTROL, "Left Control"), Map.entry(GLFW.GLFW_KEY_LEFT_ALT, "Left Alt"),
                Map.entry(GLFW.GLFW_KEY_RIGHT_SHIFT, "Right Shift"), Map.entry(GLFW.GLFW_KEY_RIGHT_CONTROL, "Right Control"),
                Map.entry(GLFW.GLFW_KEY_RIGHT_ALT, "Right Alt"), Map.entry(GLFW.GLFW_KEY_MENU, "Menu"));
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The key's name as GLFW names it, e.g. GLFW_KEY_PAGE_UP gives "Page Up". */
        public Component getDisplayName() {
            // A printable key's code is its character; the others come from the table (GLFW itself would load its native library).
            if (value > 32 && value <= 96) {
                return Component.literal(String.valueOf((char) value).toLowerCase(Locale.ROOT));
            }
            // Names are literal English here; for keys outside the printable range Minecraft gives
            // translatable names such as key.keyboard.page.up, which follow the game's language.
            if (value >= GLFW.GLFW_KEY_F1 && value <= GLFW.GLFW_KEY_F25) {
                return Component.literal("F" + (value - GLFW.GLFW_KEY_F1 + 1));
            }
            return Component.literal(NAMED_KEYS.getOrDefault(value, "Key " + value));
        }
    }
}
