/*
 * A context that carries no data; its private constructor leaves EMPTY as the only instance.
 */
package de.lormerio.mcdragonlib.client.model;

/** Extra data a model is built and rendered with; {@link #EMPTY} when there is none. */
public final class ModelContext {
    public static final ModelContext EMPTY = new ModelContext();

    private ModelContext() {
    }
}
