/*
 * Keeps the flags as an EnumSet property. Duplicates in the given array collapse into one, and has
 * tests membership.
 */
package de.lormerio.mcdragonlib.util.properties;

import java.util.Arrays;
import java.util.EnumSet;

/** A set of enum flags. */
public class BitflagProperty<E extends Enum<E>> extends Property<EnumSet<E>> {

    public BitflagProperty(Class<E> type, E[] flags) {
        super(EnumSet.noneOf(type));
        get().addAll(Arrays.asList(flags));
    }

    public boolean has(E flag) {
        return get().contains(flag);
    }
}
