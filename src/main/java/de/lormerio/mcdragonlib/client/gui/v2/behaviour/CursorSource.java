package de.lormerio.mcdragonlib.client.gui.v2.behaviour;

import de.lormerio.mcdragonlib.client.gui.widgets.util.CursorType;

/** A behaviour that asks for a cursor shape while its host is hovered. */
public interface CursorSource {
    /** The cursor to show, or {@code null} for none. */
    CursorType cursor();
}
