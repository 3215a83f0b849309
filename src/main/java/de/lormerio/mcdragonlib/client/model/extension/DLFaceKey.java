/*
 * Keys per-face data by an index and a direction that may be null, and re-keys whole maps under a
 * model state's rotation.
 */
package de.lormerio.mcdragonlib.client.model.extension;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.model.ModelState;
import net.minecraft.core.Direction;

import org.joml.Matrix4f;

public record DLFaceKey(int index, Direction direction) {
	/** Rotates all {@link Direction} using the given {@code modelState}.<br>
	 * Leaves {@link #index()} untouched.
	 */
	public static <T> Map<DLFaceKey, T> rotate(Map<DLFaceKey, T> data, ModelState modelState) {
		Matrix4f matrix = modelState.getRotation().getMatrix();
		
		// The result is a new map, and the input map is not changed.
		Map<DLFaceKey, T> rotatedData = new HashMap<>(data.size());
		for (Map.Entry<DLFaceKey, T> entry : data.entrySet()) {
			DLFaceKey key = entry.getKey();
			// Keys without a direction stay null, so only directional faces move.
			Direction rotatedDirection = key.direction() == null ? null : Direction.rotate(matrix, key.direction());
			rotatedData.put(new DLFaceKey(key.index(), rotatedDirection), entry.getValue());
		}
		return rotatedData;
	}
}
