/*
 * Keeps a dispatcher's listeners grouped by event class, sorted by priority, and runs them in that
 * order. Every add and remove copies the list and replaces the old one, so a running dispatch
 * keeps iterating its own unchanged list. Dispatch matches only the event's exact class, so
 * listeners registered for a superclass are not reached. A consumed GuiEvent stops the rest unless
 * cancellation is disallowed or its class carries NotCancellable.
 */
package de.lormerio.mcdragonlib.client.gui.v2.event;

import de.lormerio.mcdragonlib.events.EventListenerId;
import de.lormerio.mcdragonlib.events.IEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The listeners of one dispatcher, by exact event class. Higher priorities run first, equal ones in
 * the order they were added. Each list is replaced on change, so listeners may be added or removed
 * while an event is dispatched.
 */
public final class EventListenerRegistry {

    /**
     * The listener is stored with its types erased, so lists for every event class share one
     * shape.
     */
    private record Entry(EventListenerId id, IGuiEventListener<Object, IEvent> listener, int priority) {
    }

    private final Map<Class<? extends IEvent>, List<Entry>> listeners = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <S, T extends IEvent> EventListenerId add(Class<T> type, IGuiEventListener<S, T> listener, int priority) {
        // A new id per call; removal compares ids by identity, so only this object removes this
        // listener.
        EventListenerId id = new EventListenerId();
        List<Entry> entries = new ArrayList<>(listeners.getOrDefault(type, List.of()));
        int index = 0;
        // Stops at the first lower priority: with priorities 5, 5, 0 a new 5 goes to index 2,
        // after the existing fives, and a new 7 goes to index 0.
        while (index < entries.size() && entries.get(index).priority() >= priority) {
            index++;
        }
        entries.add(index, new Entry(id, (IGuiEventListener<Object, IEvent>) listener, priority));
        listeners.put(type, entries);
        return id;
    }

    public boolean remove(Class<? extends IEvent> type, EventListenerId id) {
        List<Entry> entries = new ArrayList<>(listeners.getOrDefault(type, List.of()));
        // An id that is absent leaves the map as it was and returns false.
        boolean removed = entries.removeIf(entry -> entry.id() == id);
        if (removed) {
            listeners.put(type, entries);
        }
        return removed;
    }

    public boolean has(Class<? extends IEvent> type) {
        return !listeners.getOrDefault(type, List.of()).isEmpty();
    }

    /** @return whether the event was consumed. */
    public <S> boolean dispatch(S src, IEvent event, boolean allowCancellation) {
        // Events that are not GuiEvents cannot be consumed; all their listeners run and the result
        // is false.
        GuiEvent cancellable = event instanceof GuiEvent guiEvent ? guiEvent : null;
        boolean stops = allowCancellation && !event.getClass().isAnnotationPresent(IEvent.NotCancellable.class);
        for (Entry entry : listeners.getOrDefault(event.getClass(), List.of())) {
            entry.listener().invoke(src, event);
            // Checked after each listener, so the listener that consumes still finishes and none
            // after it runs.
            if (stops && cancellable != null && cancellable.isConsumed()) {
                break;
            }
        }
        // Reports consumption even when cancellation was not allowed and every listener ran.
        return cancellable != null && cancellable.isConsumed();
    }
}
