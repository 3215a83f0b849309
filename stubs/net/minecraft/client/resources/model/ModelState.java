// Stand-in for Minecraft's ModelState: only the members this library calls.
package net.minecraft.client.resources.model;

import com.mojang.math.Transformation;
import org.joml.Matrix4f;

public interface ModelState {
    default Transformation getRotation() {
        return new Transformation(new Matrix4f());
    }
}
