// Stand-in for Minecraft's InputConstants: keyboard keys named from the GLFW key constants.
package com.mojang.blaze3d.platform;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    /** The keys held down, as the stand-in host reports them; the game asks GLFW. */
    private static final java.util.Set<Integer> KEYS_DOWN = java.util.concurrent.ConcurrentHashMap.newKeySet();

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
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The key's name from its GLFW constant, e.g. GLFW_KEY_PAGE_UP gives "Page Up". */
        public Component getDisplayName() {
            // A printable key's code is its character, as GLFW names it; reading GLFW's fields would load its native library.
            if (value > 32 && value <= 96) {
                return Component.literal(String.valueOf((char) value).toLowerCase(Locale.ROOT));
            }
            for (Field field : GLFW.class.getFields()) {
                try {
                    if (field.getName().startsWith("GLFW_KEY_") && field.getType() == int.class && field.getInt(null) == value) {
                        StringBuilder name = new StringBuilder();
                        for (String word : field.getName().substring(9).split("_")) {
                            if (name.length() > 0) {
                                name.append(' ');
                            }
                            name.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
                        }
                        return Component.literal(name.toString());
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return Component.literal("Key " + value);
        }
    }
}
