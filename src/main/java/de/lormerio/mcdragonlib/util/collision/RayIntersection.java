/*
 * Record bundling a ray hit's location, distance, face and inside flag.
 */
package de.lormerio.mcdragonlib.util.collision;

import net.minecraft.core.Direction;

import org.joml.Vector3dc;

public record RayIntersection(Vector3dc location, double distance, Direction face, boolean inside) {
}
