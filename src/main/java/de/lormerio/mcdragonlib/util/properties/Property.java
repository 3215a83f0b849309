/*
 * Holds one value and calls registered listeners with the old and the new value whenever set
 * replaces it with an unequal one. Subclasses override set or get to change how the value is
 * stored or checked. onChanged is the single place where listeners are called, and they run in the
 * order they were added.
 */
package de.lormerio.mcdragonlib.util.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

/** A value that tells its listeners when it changes. */
public class Property<T> {
    private final List<BiConsumer<T, T>> changeListeners = new ArrayList<>();
    private T value;

    public Property(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    /**
     * Setting a value equal to the current one fires nothing, so two properties that update each
     * other come to rest.
     */
    public void set(T value) {
        // Objects.equals treats two nulls as equal, so setting null over null fires nothing.
        if (Objects.equals(this.value, value)) {
            return;
        }
        // The field is updated before the listeners run, so a listener that calls get already sees
        // the new value.
        T old = this.value;
        this.value = value;
        onChanged(old, value);
    }

    /** Calls the change listeners with the old and the new value. */
    protected void onChanged(T oldValue, T newValue) {
        // Indexed, so a listener may add further listeners while the change is told.
        for (int i = 0; i < changeListeners.size(); i++) {
            changeListeners.get(i).accept(oldValue, newValue);
        }
    }

    /** The listener receives the old and the new value. */
    public void addChangeListener(BiConsumer<T, T> listener) {
        changeListeners.add(listener);
    }
}
