package de.lormerio.mcdragonlib.util.collision;

import java.util.Optional;

import org.joml.Vector3f;

/**
 * A ray shape that also offers the older single-precision test.
 */
public interface IRayTraceShape extends IRayShape {
    /**
     * @deprecated Use {@link #intersect(org.joml.Vector3dc, org.joml.Vector3dc, double)}.
     */
    @Deprecated
    Optional<Vector3f> intersects(Vector3f rayOrigin, Vector3f rayDirection);
}
