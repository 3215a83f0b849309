/*
 * Base for models whose geometry is a mesh that a subclass builds from a baked model, a block
 * state and a context. getQuads requests the mesh and returns one cull-side group of it, which is
 * how a baked-model wrapper gets its quads. render looks up the wrapped model stored in the
 * registry and builds the mesh from it. It then pushes every quad's vertices into a vertex
 * consumer with one tint, light and overlay.
 */
package de.lormerio.mcdragonlib.client.model.mesh;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.lormerio.mcdragonlib.client.model.DLBlockModelRegistry;
import de.lormerio.mcdragonlib.client.model.ModelContext;
import de.lormerio.mcdragonlib.util.DLColor;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** A model whose geometry is a {@link Mesh}, built from the baked model it replaces. */
public abstract class DLModel {

    /**
     * The only kind handled here; it also keys the wrapped models stored in the registry.
     */
    public enum ModelType {
        BLOCK
    }

    /**
     * model is the baked model being wrapped; render passes whatever the registry holds, which is
     * null if nothing was stored for the state.
     */
    protected abstract Mesh getMesh(ModelType type, BakedModel model, BlockState state, RandomSource random, ModelContext context);

    /** The quads of this model's mesh culled by {@code side}. */
    public List<BakedQuad> getQuads(ModelType type, BakedModel model, BlockState state, @Nullable Direction side, RandomSource random, ModelContext context) {
        // getMesh runs on every call, so the mesh is rebuilt for each side requested.
        return getMesh(type, model, state, random, context).getQuads(side);
    }

    /**
     * Draws the mesh built from the model this state's custom model wraps, in {@code tint}. Each
     * quad's normal is its face's.
     */
    public void render(PoseStack.Pose pose, VertexConsumer consumer, ModelType type, BlockState state, ModelContext context, DLColor tint, int packedLight, int packedOverlay) {
        // The fixed seed is the one the game renders items with.
        Mesh mesh = getMesh(type, DLBlockModelRegistry.getOriginalModel(type, state), state, RandomSource.create(42L), context);
        Matrix4f matrix = pose.pose();
        // Derived from the pose matrix, so face normals follow its rotation and scale.
        Matrix3f normalMatrix = matrix.normal(new Matrix3f());
        // Walks all seven groups in SIDES order, the unculled one included, so no quad is skipped.
        for (Direction side : Mesh.SIDES) {
            for (BakedQuad quad : mesh.getQuads(side)) {
                Direction face = quad.getDirection();
                // Uses the face's unit direction, not the normal stored in the quad data; for
                // example, an UP face gives (0, 1, 0) before the transform.
                Vector3f normal = normalMatrix.transform(new Vector3f(face.getStepX(), face.getStepY(), face.getStepZ()));
                int[] vertices = quad.getVertices();
                // Reads the position from ints 0 to 2 and the texture coordinates from ints 4 and
                // 5 of each 8-int vertex; tint and packedLight replace the stored colour and
                // light.
                for (int i = 0; i < vertices.length; i += Mesh.VERTEX_SIZE) {
                    // Passing the matrix makes the consumer transform each position by the pose.
                    consumer.vertex(matrix, Float.intBitsToFloat(vertices[i]), Float.intBitsToFloat(vertices[i + 1]), Float.intBitsToFloat(vertices[i + 2]))
                            .color(tint.getAsARGB())
                            .uv(Float.intBitsToFloat(vertices[i + 4]), Float.intBitsToFloat(vertices[i + 5]))
                            .overlayCoords(packedOverlay)
                            .uv2(packedLight)
                            .normal(normal.x(), normal.y(), normal.z())
                            .endVertex();
                }
            }
        }
    }
}
