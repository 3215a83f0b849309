package de.lormerio.mcdragonlib.fabric.client.model.geometry;

/** A loader of model geometry, registered under its id through {@link RegisterGeometryLoadersCallback}. */
public interface IGeometryLoader {
}
