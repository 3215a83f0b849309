package de.lormerio.mcdragonlib.client.gui.v2.input;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Classes of input events used by the {@link de.lormerio.mcdragonlib.client.gui.v2.GuiComponent#acceptedInput accepted-input}
 * signal to filter which events a component swallows.
 */
public enum InputKind {
    POINTER,  // hover / pointer position
    CLICK,    // mouse button
    SCROLL,   // mouse wheel
    DRAG,     // drag gesture
    DROP,     // dropped payload
    FILES;    // OS file drop

    /**
     * Both sets are read-only.
     */
    public static final Set<InputKind> ALL = Collections.unmodifiableSet(EnumSet.allOf(InputKind.class));
    public static final Set<InputKind> NONE = Collections.unmodifiableSet(EnumSet.noneOf(InputKind.class));

    public static Set<InputKind> only(InputKind... kinds) {
        // EnumSet.copyOf throws IllegalArgumentException when no kinds are given; use NONE for an
        // empty set.
        return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(kinds)));
    }

    /**
     * With no arguments this yields every kind, like ALL.
     */
    public static Set<InputKind> allExcept(InputKind... kinds) {
        EnumSet<InputKind> set = EnumSet.allOf(InputKind.class);
        set.removeAll(Arrays.asList(kinds));
        return Collections.unmodifiableSet(set);
    }
}
