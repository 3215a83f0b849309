/*
 * Routes get and set straight to the supplied getter and setter, so reads and writes bypass the
 * value stored in Property, its equality check and its listener call.
 */
package de.lormerio.mcdragonlib.util.properties;

import java.util.function.Consumer;
import java.util.function.Supplier;

/** A property that keeps no value of its own: it reads and writes through the given getter and setter. */
public class VirtualProperty<T> extends Property<T> {
    private final Supplier<T> getter;
    private final Consumer<T> setter;

    public VirtualProperty(T value, Supplier<T> getter, Consumer<T> setter) {
        super(value);
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public T get() {
        return getter.get();
    }

    @Override
    public void set(T value) {
        setter.accept(value);
    }
}
