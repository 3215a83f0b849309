/*
 * A property holding a DLColor, built from its initial value.
 */
package de.lormerio.mcdragonlib.util.properties;

import de.lormerio.mcdragonlib.util.DLColor;

public class ColorProperty extends Property<DLColor> {

    /** The default is not kept: no caller reads it back. */
    public ColorProperty(DLColor value, DLColor defaultValue) {
        super(value);
    }
}
