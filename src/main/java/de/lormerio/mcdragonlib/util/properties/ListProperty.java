/*
 * Each mutator copies the current read-only list, changes the copy and passes it to update
 * together with the kind of change. update records that kind and stores the copy through the
 * inherited set, and onChanged reads the recorded kind to tell the update callback. The held list
 * is replaced and never changed in place, so an iterator or stream keeps seeing the list as it was
 * when it was taken.
 */
package de.lormerio.mcdragonlib.util.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

/**
 * A list property. It holds its own read-only copy of every list it is given, and each operation
 * replaces that copy with a changed one, so change listeners receive two distinct lists.
 */
public class ListProperty<T> extends Property<List<T>> implements Iterable<T> {

    /** The kind of change the update callback is told about. */
    public enum ListOperation {
        ADD,
        REMOVE,
        REPLACE
    }

    /**
     * Null until withUpdateCallback sets it; onChanged checks for that.
     */
    private BiConsumer<List<T>, ListOperation> updateCallback;
    /**
     * The kind of change being made. update sets it just before the list is stored, so onChanged
     * reports the right kind.
     */
    private ListOperation operation = ListOperation.REPLACE;

    public ListProperty() {
        this(List.of());
    }

    public ListProperty(List<T> list) {
        // Copying protects the property from later changes to the caller's list.
        super(Collections.unmodifiableList(new ArrayList<>(list)));
    }

    /** The callback runs after every change, before the change listeners, with the new list and the operation. */
    public ListProperty<T> withUpdateCallback(BiConsumer<List<T>, ListOperation> callback) {
        this.updateCallback = callback;
        return this;
    }

    @Override
    public void set(List<T> list) {
        update(new ArrayList<>(list), ListOperation.REPLACE);
    }

    public T get(int index) {
        return get().get(index);
    }

    public int size() {
        return get().size();
    }

    public boolean isEmpty() {
        return get().isEmpty();
    }

    public int indexOf(Object item) {
        return get().indexOf(item);
    }

    public void add(T item) {
        List<T> list = new ArrayList<>(get());
        list.add(item);
        update(list, ListOperation.ADD);
    }

    public void addAll(Collection<? extends T> items) {
        List<T> list = new ArrayList<>(get());
        list.addAll(items);
        update(list, ListOperation.ADD);
    }

    @SafeVarargs
    public final void addAll(T... items) {
        addAll(Arrays.asList(items));
    }

    public void remove(Object item) {
        List<T> list = new ArrayList<>(get());
        // Removes only the first equal element; a missing item leaves an equal list.
        list.remove(item);
        update(list, ListOperation.REMOVE);
    }

    public void clear() {
        // Reported as a removal, even when the list was already empty.
        update(new ArrayList<>(), ListOperation.REMOVE);
    }

    public Stream<T> stream() {
        return get().stream();
    }

    @Override
    public Iterator<T> iterator() {
        // The iterator belongs to the read-only list, so calling its remove throws
        // UnsupportedOperationException.
        return get().iterator();
    }

    private void update(List<T> list, ListOperation operation) {
        this.operation = operation;
        // An equal list changes nothing and fires nothing.
        super.set(Collections.unmodifiableList(list));
    }

    @Override
    protected void onChanged(List<T> oldValue, List<T> newValue) {
        if (updateCallback != null) {
            updateCallback.accept(newValue, operation);
        }
        super.onChanged(oldValue, newValue);
    }
}
