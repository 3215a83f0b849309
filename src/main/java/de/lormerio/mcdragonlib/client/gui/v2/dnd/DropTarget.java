package de.lormerio.mcdragonlib.client.gui.v2.dnd;

/**
 * A component that payloads can be dropped on. While a drag-and-drop session is over it, it receives
 * {@code DragOverEvent}s, then a {@code DragLeaveEvent} when the pointer leaves, or a {@code DropEvent} on release.
 */
public interface DropTarget {
}
