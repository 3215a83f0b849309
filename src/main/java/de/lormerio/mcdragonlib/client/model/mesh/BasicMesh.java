/*
 * Builds a mesh by copying a baked model's quads for the unculled group and for each of the six
 * directions into a map keyed by cull side. It serves those quads by side and can rotate them in
 * place. fromBlock looks up the game's block model for a state and hands it to fromModel. rotate
 * rewrites every vertex position through one pivot matrix and moves each group to the side the
 * matrix turns it to.
 */
package de.lormerio.mcdragonlib.client.model.mesh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A mesh holding copies of a baked model's quads. */
public class BasicMesh implements Mesh {

    /**
     * The key is the cull side, and null is the key of the quads no side culls; HashMap allows
     * that null key.
     */
    private final Map<Direction, List<BakedQuad>> quads = new HashMap<>();

    /** The quads of the block model of {@code state}. */
    public static BasicMesh fromBlock(BlockState state, RandomSource random) {
        return fromModel(Minecraft.getInstance().getBlockRenderer().getBlockModel(state), state, random);
    }

    /** The quads {@code model} gives for {@code state}, on every side. */
    public static BasicMesh fromModel(BakedModel model, BlockState state, RandomSource random) {
        BasicMesh mesh = new BasicMesh();
        for (Direction side : SIDES) {
            // Each list is copied, so rotating this mesh never changes the model's own lists.
            mesh.quads.put(side, new ArrayList<>(model.getQuads(state, side, random)));
        }
        return mesh;
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable Direction side) {
        // A side that was never filled gives an empty immutable list.
        return quads.getOrDefault(side, List.of());
    }

    @Override
    public Mesh rotate(Quaternionf rotation, Vector3f pivot) {
        // Moves the pivot to the origin, rotates there and moves back, so points turn about pivot;
        // for example, a turn about (0.5, 0.5, 0.5) leaves the block's centre in place.
        Matrix4f matrix = new Matrix4f().translate(pivot).rotate(rotation).translate(-pivot.x(), -pivot.y(), -pivot.z());
        Map<Direction, List<BakedQuad>> rotated = new HashMap<>();
        quads.forEach((side, sideQuads) -> {
            // Results go into a new map, so the map being iterated is never changed; the null
            // group stays null.
            List<BakedQuad> rotatedQuads = rotated.computeIfAbsent(side == null ? null : Direction.rotate(matrix, side), key -> new ArrayList<>());
            for (BakedQuad quad : sideQuads) {
                // Works on a copy, so the source quad's vertex data stays as it was.
                int[] vertices = quad.getVertices().clone();
                // Steps one vertex at a time and rewrites only the first three ints, the position
                // floats; the other ints are copied unchanged.
                for (int i = 0; i < vertices.length; i += VERTEX_SIZE) {
                    Vector3f position = matrix.transformPosition(new Vector3f(Float.intBitsToFloat(vertices[i]), Float.intBitsToFloat(vertices[i + 1]), Float.intBitsToFloat(vertices[i + 2])));
                    vertices[i] = Float.floatToRawIntBits(position.x());
                    vertices[i + 1] = Float.floatToRawIntBits(position.y());
                    vertices[i + 2] = Float.floatToRawIntBits(position.z());
                }
                // The face direction turns with the same matrix as the cull side.
                rotatedQuads.add(new BakedQuad(vertices, quad.getTintIndex(), Direction.rotate(matrix, quad.getDirection()), quad.getSprite(), quad.isShade()));
            }
        });
        // Swaps in the rotated groups and returns this same object rather than a new mesh.
        quads.clear();
        quads.putAll(rotated);
        return this;
    }
}
