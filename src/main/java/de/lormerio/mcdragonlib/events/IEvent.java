package de.lormerio.mcdragonlib.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marker of every event type. */
public interface IEvent {

    /** Marks an event type whose dispatch goes on to every listener, even once it is consumed. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface NotCancellable {
    }
}
