/*
 * Names the four edges that AnchorFrame keeps a component's distance to when the parent's content
 * area changes.
 */
package de.lormerio.mcdragonlib.client.gui.v2;

/**
 * The edges of its parent's content area a component keeps its distance to. Both edges of an axis
 * stretch it; none keeps its centre's offset from the area's centre.
 */
public enum Anchor {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
