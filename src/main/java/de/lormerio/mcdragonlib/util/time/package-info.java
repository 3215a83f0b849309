/**
 * Annotates the util.time package itself as deprecated.
 */
@Deprecated
package de.lormerio.mcdragonlib.util.time;
