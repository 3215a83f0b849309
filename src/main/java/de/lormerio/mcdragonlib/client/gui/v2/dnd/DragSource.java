/*
 * Lets a component decide from the press point whether a press-drag becomes a drag-and-drop
 * session, and with what payload.
 */
package de.lormerio.mcdragonlib.client.gui.v2.dnd;

/** A component whose press-drag can start a drag-and-drop session. */
public interface DragSource {
    /** The payload to drag from the press point, or {@code null} to decline. */
    Object createDragPayload(double screenX, double screenY);

    /**
     * Receives the payload the new session carries once it has started.
     */
    void onDragStarted(Object payload);
}
