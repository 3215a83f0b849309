/*
 * Three-way choice for smooth text rendering, stored as the client config's smooth_text entry.
 */
package de.lormerio.mcdragonlib.config;

public enum ETextRenderingMode {
    AUTO,
    ON,
    OFF
}
