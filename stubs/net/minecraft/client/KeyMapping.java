// Stand-in for Minecraft's KeyMapping: a named key binding that counts the clicks of its key until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();

    private final String name;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        ALL.add(this);
    }

    /** Counts a click for every mapping bound to the key. */
    public static void click(InputConstants.Key key) {
        // Clicks every mapping on this key; the game clicks only the one mapping its key map
        // holds.
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) {
                mapping.clickCount++;
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    /** Takes one recorded click, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Whether a key press has this mapping's key; an unbound mapping (key code -1) matches nothing. */
    public boolean matches(int keyCode, int scanCode) {
        // Ignores scanCode, unlike the game.
        return keyCode != -1 && key.getValue() == keyCode;
    }
}
