package de.lormerio.mcdragonlib.events;

/** Opaque handle of one registered listener, used to remove it again. Compared by identity. */
public final class EventListenerId {
}
