/*
 * Base for GUI events, carrying the consumed flag that dispatch checks after each listener.
 */
package de.lormerio.mcdragonlib.client.gui.v2.event;

import de.lormerio.mcdragonlib.events.IEvent;

/** Base of the GUI events: a listener may consume one to stop the remaining listeners. */
public abstract class GuiEvent implements IEvent {
    private boolean consumed;

    public boolean isConsumed() {
        return consumed;
    }

    public void consume() {
        // One-way: nothing here resets the flag, so an event object once consumed stays consumed.
        consumed = true;
    }
}
