package de.lormerio.mcdragonlib.client.gui.v2.dnd;

/** Where a drop lands relative to its target: the pointer in the target's content space (that of its children). */
public record DropPosition(double x, double y) {
}
