package de.lormerio.mcdragonlib.util.collision;

import net.minecraft.class_2350;

import org.joml.Vector3dc;

/**
 * LineRayShape sets inside with distance 0 and the ray origin as location.
 */
public record RayIntersection(Vector3dc location, double distance, class_2350 face, boolean inside) {
}
