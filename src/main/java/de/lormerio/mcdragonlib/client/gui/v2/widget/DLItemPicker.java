/*
 * Groups the item picker's event types; the private constructor leaves only the nested records for
 * use.
 */
package de.lormerio.mcdragonlib.client.gui.v2.widget;

import de.lormerio.mcdragonlib.events.IEvent;

/** The item picker's events; {@link DLListBox} fires them as well. */
public final class DLItemPicker {
    private DLItemPicker() {}

    /** Fired when the function that turns items into text changes. */
    public record TextFormatChangedEvent() implements IEvent { }
}
