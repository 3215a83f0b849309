/*
 * Gives any component that owns an EventListenerRegistry default methods to add, remove, check and
 * fire listeners, and each of them delegates to getEventListeners(). The self type S lets
 * listeners receive the concrete source type without a cast.
 */
package de.lormerio.mcdragonlib.client.gui.v2.event;

import de.lormerio.mcdragonlib.events.EventListenerId;
import de.lormerio.mcdragonlib.events.IEvent;

public interface IGuiEventDispatcher<S extends IGuiEventDispatcher<S>> {
    /**
     * Must return the same registry on every call. Otherwise listeners added through one call are
     * not seen by later dispatch or remove calls.
     */
    EventListenerRegistry getEventListeners();
    
    default <T extends IEvent> EventListenerId addEventListener(Class<T> type, IGuiEventListener<S, T> listener) {
        // Registers the listener with a default priority of 0.
        return addEventListener(type, listener, 0);
    }

    default <T extends IEvent> EventListenerId addEventListener(Class<T> type, IGuiEventListener<S, T> listener, int priority) {
        return getEventListeners().add(type, listener, priority);
    }

    default <T extends IEvent> boolean removeEventListener(Class<T> type, EventListenerId id) {
        return getEventListeners().remove(type, id);
    }

    default boolean hasEventListeners(Class<? extends IEvent> type) {
        return getEventListeners().has(type);
    }

    default <T extends IEvent> boolean invokeEvent(S src, T event) {
        // Dispatches with allowCancellation set to true and returns whatever the registry's
        // dispatch reports.
        return invokeEvent(src, event, true);
    }

    default <T extends IEvent> boolean invokeEvent(S src, T event, boolean allowCancellation) {
        return getEventListeners().dispatch(src, event, allowCancellation);
    }
}
