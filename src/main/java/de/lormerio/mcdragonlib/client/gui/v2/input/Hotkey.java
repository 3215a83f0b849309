/*
 * Represents a keyboard shortcut as a GLFW key code plus a modifier bit mask that is limited to
 * Shift, Control, Alt and Super. The compact constructor strips every other modifier bit, so
 * equality, hashing and matching ignore those bits. The factory methods build common chords,
 * matches compares an incoming key event against the chord, and displayName builds a label such as
 * "Ctrl+Shift+" followed by the key name.
 */
package de.lormerio.mcdragonlib.client.gui.v2.input;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

/**
 * A hotkey combination: a raw key code plus an optional set of modifiers.
 * Internally equivalent to a {@link org.lwjgl.glfw.GLFW GLFW} key + mods pair.
 */
public record Hotkey(int keyCode, int modifiers) {
    /** Bit mask of the modifiers that are considered "meaningful" for chords. */
    public static final int RELEVANT_MODIFIERS = GLFW.GLFW_MOD_SHIFT
        | GLFW.GLFW_MOD_CONTROL
        | GLFW.GLFW_MOD_ALT
        | GLFW.GLFW_MOD_SUPER;

    public Hotkey {
        // Masking here makes two Hotkeys that differ only in non-relevant bits equal under the
        // record's equals and hashCode.
        modifiers = modifiers & RELEVANT_MODIFIERS;
    }

    public static Hotkey of(int keyCode) {
        return new Hotkey(keyCode, 0);
    }

    public static Hotkey of(int keyCode, int modifiers) {
        return new Hotkey(keyCode, modifiers);
    }

    public static Hotkey ctrl(int keyCode) {
        return new Hotkey(keyCode, GLFW.GLFW_MOD_CONTROL);
    }

    public static Hotkey shift(int keyCode) {
        return new Hotkey(keyCode, GLFW.GLFW_MOD_SHIFT);
    }

    public static Hotkey alt(int keyCode) {
        return new Hotkey(keyCode, GLFW.GLFW_MOD_ALT);
    }

    public static Hotkey ctrlShift(int keyCode) {
        return new Hotkey(keyCode, GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_SHIFT);
    }

    public boolean matches(int keyCode, int modifiers) {
        // The incoming modifiers are masked the same way, and the four relevant bits must then
        // match exactly. For example, ctrl(D) does not match Ctrl+Shift+D, but it still matches
        // Ctrl+D when an extra non-relevant bit is set.
        return this.keyCode == keyCode && this.modifiers == (modifiers & RELEVANT_MODIFIERS);
    }

    public boolean hasShift() {
        return (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
    }

    public boolean hasControl() {
        return (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
    }

    public boolean hasAlt() {
        return (modifiers & GLFW.GLFW_MOD_ALT) != 0;
    }

    public boolean hasSuper() {
        return (modifiers & GLFW.GLFW_MOD_SUPER) != 0;
    }

    public String displayName() {
        StringBuilder sb = new StringBuilder();
        // The prefix order is always Ctrl, Shift, Alt, Super, whatever order the bits were
        // combined in.
        if (hasControl()) sb.append("Ctrl+");
        if (hasShift()) sb.append("Shift+");
        if (hasAlt()) sb.append("Alt+");
        if (hasSuper()) sb.append("Super+");
        sb.append(keyName());
        return sb.toString();
    }

    private String keyName() {
        // The name comes from Minecraft's KEYSYM key type for this code.
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(keyCode);
        String name = key.getDisplayName().getString();
        // Single-character names are upper-cased so that letter keys show as capitals. Longer
        // names are kept exactly as returned.
        return name.length() == 1 ? name.toUpperCase() : name;
    }

    @Override
    public String toString() {
        return displayName();
    }
}
