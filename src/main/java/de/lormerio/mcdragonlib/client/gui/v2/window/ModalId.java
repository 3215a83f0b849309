package de.lormerio.mcdragonlib.client.gui.v2.window;

import java.util.UUID;

/**
 * Unique identifier of a {@link ModalLayer}.
 * <p>
 * Each layer that lands on the {@link DLWindowManager} stack gets its own id.
 * It is used to address a layer (e.g. when closing it) independently of the
 * windows it currently hosts.
 * </p>
 *
 * @param value the unique identifier backing this modal id
 */
public record ModalId(UUID value) {

    /** Creates a new, unique modal id. */
    public static ModalId random() {
        // Version 4 random UUIDs make clashes between layer ids practically impossible.
        return new ModalId(UUID.randomUUID());
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
