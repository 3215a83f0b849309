package de.lormerio.mcdragonlib.client.model.mesh;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The geometry of a model: its quads, grouped by the side that culls them. */
public interface Mesh {

    /** Ints per vertex in a quad's vertex data: x, y, z, color, u, v, light, normal. */
    int VERTEX_SIZE = 8;

    /** The sides a quad is grouped by: {@code null} for the quads no side culls, then every direction. */
    Direction[] SIDES = { null, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST };

    /** The quads culled by {@code side}, or the quads no side culls for {@code null}. */
    List<BakedQuad> getQuads(@Nullable Direction side);

    /** Turns every vertex about {@code pivot}; each quad's face and cull side turn with it. */
    Mesh rotate(Quaternionf rotation, Vector3f pivot);
}
