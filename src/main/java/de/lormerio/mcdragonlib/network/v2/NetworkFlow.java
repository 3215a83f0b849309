/*
 * Two directions; opposite maps CLIENTBOUND to SERVERBOUND and back.
 */
package de.lormerio.mcdragonlib.network.v2;

/**
 * The way a packet travels.
 */
public enum NetworkFlow {
    CLIENTBOUND,
    SERVERBOUND;

    public NetworkFlow opposite() {
        return this == CLIENTBOUND ? SERVERBOUND : CLIENTBOUND;
    }
}
