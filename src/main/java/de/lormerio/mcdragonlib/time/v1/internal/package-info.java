/**
 * Marks the whole package as internal, outside the library's public API.
 */
@ApiStatus.Internal
package de.lormerio.mcdragonlib.time.v1.internal;

import org.jetbrains.annotations.ApiStatus;
