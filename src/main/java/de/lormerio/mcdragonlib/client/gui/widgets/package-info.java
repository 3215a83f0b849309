/**
 * Marks the whole widgets package as deprecated for its users.
 */
@Deprecated
package de.lormerio.mcdragonlib.client.gui.widgets;
