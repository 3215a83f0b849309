package de.lormerio.mcdragonlib.util.collision;

import java.util.Optional;

import org.joml.Vector3dc;

/**
 * A shape a world-space ray can be tested against.
 */
@FunctionalInterface
public interface IRayShape {
    /**
     * @param rayOrigin    world-space ray origin
     * @param rayDirection world-space ray direction
     * @param maxDistance  maximum accepted ray distance
     * @return the nearest intersection, if any
     */
    Optional<RayIntersection> intersect(Vector3dc rayOrigin, Vector3dc rayDirection, double maxDistance);
}
