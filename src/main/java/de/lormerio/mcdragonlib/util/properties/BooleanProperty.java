/*
 * A property holding one boxed Boolean value.
 */
package de.lormerio.mcdragonlib.util.properties;

public class BooleanProperty extends Property<Boolean> {

    public BooleanProperty(boolean value) {
        super(value);
    }
}
