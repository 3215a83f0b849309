/*
 * A single-method listener, so lambdas can be registered directly.
 */
package de.lormerio.mcdragonlib.client.gui.v2.event;

import de.lormerio.mcdragonlib.events.IEvent;

@FunctionalInterface
public interface IGuiEventListener<S, T extends IEvent> {
    void invoke(S src, T event);
}
