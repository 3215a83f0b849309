/*
 * Drives DLModelLoadingPlugin through a ModelBakery built directly from fixed baked models.
 * Listeners on ModelEvents.MODIFY_MODELS and ADDITIONAL_MODELS are registered before load and
 * always unregistered afterwards. This keeps the shared event registries from leaking listeners
 * into other tests. The tests show that replacers run in order on exact or matching ids, that a
 * registered DLModel wraps the already replaced model into a DynamicBakedModel, and that extra
 * model ids are loaded and baked.
 */
package de.lormerio.mcdragonlib.fabric.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lormerio.mcdragonlib.client.model.DLBlockModelRegistry;
import de.lormerio.mcdragonlib.client.model.ModelContext;
import de.lormerio.mcdragonlib.client.model.mesh.BasicMesh;
import de.lormerio.mcdragonlib.client.model.mesh.DLModel;
import de.lormerio.mcdragonlib.client.model.mesh.Mesh;
import de.lormerio.mcdragonlib.events.client.ModelEvents;
import de.lormerio.mcdragonlib.fabric.client.model.DynamicBakedModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class DLModelLoadingPluginTest {

    private static final ResourceLocation STONE = new ResourceLocation("minecraft", "block/stone");
    private static final ResourceLocation DIRT = new ResourceLocation("minecraft", "block/dirt");
    private static final ResourceLocation STICK = new ResourceLocation("minecraft", "item/stick");

    private static BakedModel model(BakedQuad... quads) {
        // Returns the given quads only for the unculled side null and nothing for any face.
        return (state, side, random) -> side == null ? List.of(quads) : List.of();
    }

    /** The stand-in model load with the plugin, as the client entrypoint registers it. */
    private static Map<ResourceLocation, BakedModel> load(Map<ResourceLocation, BakedModel> resources) {
        Map<ResourceLocation, UnbakedModel> models = new LinkedHashMap<>();
        // Each unbaked model is a lambda that hands back the prepared baked model, so baking
        // changes nothing before the plugin runs.
        resources.forEach((id, model) -> models.put(id, () -> model));
        ModelBakery bakery = new ModelBakery(models, List.of(new DLModelLoadingPlugin()));
        bakery.bakeModels();
        // Only the top-level map is checked, and it is keyed by the same ids as the input.
        return bakery.getBakedTopLevelModels();
    }

    @Test
    void replacersReplaceExactlyTheMatchingBakedModelsChainedInOrder() {
        BakedModel stone = model(), dirt = model(), stick = model(), first = model(), second = model(), item = model();
        // An array lets the lambda keep the modifier so it can be used again after the listeners
        // have finished.
        ModelEvents.ModifyModels.ModelModifier[] leaked = new ModelEvents.ModifyModels.ModelModifier[1];
        ModelEvents.ModifyModels listener = modifier -> {
            leaked[0] = modifier;
            // The first replacer for an id receives the original model and a context for that id.
            modifier.replace(STONE, (model, context) -> {
                assertSame(stone, model);
                assertEquals(STONE, context.getModelLocation());
                return first;
            });
            // Chained after the first replacer; a null result keeps the model before it.
            modifier.replace(STONE, (model, context) -> model == first ? second : stone);
            // Returns null, so the result of the second replacer is kept.
            modifier.replace(STONE, (model, context) -> null);
            // Matches by path prefix: "item/stick" matches, while "block/stone" and "block/dirt"
            // do not.
            modifier.replaceIf(id -> id.getPath().startsWith("item/"), (model, context) -> item);
        };
        ModelEvents.MODIFY_MODELS.register(listener);
        try {
            Map<ResourceLocation, BakedModel> baked = load(Map.of(STONE, stone, DIRT, dirt, STICK, stick));
            // Chain for stone: stone to first, first to second, and null keeps second.
            assertSame(second, baked.get(STONE));
            // No replacer matches dirt, so the very same instance comes back.
            assertSame(dirt, baked.get(DIRT));
            assertSame(item, baked.get(STICK));
            // The modifier is only valid while the listeners run.
            assertThrows(IllegalStateException.class, () -> leaked[0].replace(STONE, (model, context) -> model));
        } finally {
            ModelEvents.MODIFY_MODELS.unregister(listener);
        }
    }

    @Test
    void customBlockModelIsBakedIntoDynamicBakedModelWithItsMeshQuads() {
        ModelResourceLocation location = new ModelResourceLocation(new ResourceLocation("dltest", "lamp"), "");
        BlockState state = new BlockState();
        // One quad on the north face; a vertex's x, y, z come first in its 8 ints.
        int[] vertices = new int[4 * Mesh.VERTEX_SIZE];
        BakedQuad quad = new BakedQuad(vertices, -1, Direction.NORTH, null, true);
        BakedModel replacement = model(quad);
        // getMesh builds from whatever model it is handed and turns it 90 degrees about Y around
        // the block centre (0.5, 0.5, 0.5).
        DLBlockModelRegistry.register(location, state, () -> new DLModel() {
            @Override
            protected Mesh getMesh(ModelType type, BakedModel model, BlockState blockState, RandomSource random, ModelContext context) {
                return BasicMesh.fromModel(model, blockState, random).rotate(new Quaternionf().rotationY((float) Math.toRadians(90)), new Vector3f(0.5f));
            }
        });
        // The replacement runs first, so the custom model wraps the replaced model.
        ModelEvents.ModifyModels listener = modifier -> modifier.replace(location, (model, context) -> replacement);
        ModelEvents.MODIFY_MODELS.register(listener);
        try {
            // The empty model given here is swapped out by the replacer before the custom model
            // wraps it.
            BakedModel baked = load(Map.of(location, model())).get(location);
            assertInstanceOf(DynamicBakedModel.class, baked);
            // The original model the registry keeps is the replacement, which shows that replacers
            // run before wrapping.
            assertSame(replacement, DLBlockModelRegistry.getOriginalModel(DLModel.ModelType.BLOCK, state));
            // A fixed seed keeps the random source the same on every run.
            List<BakedQuad> quads = baked.getQuads(state, null, RandomSource.create(42L));
            assertEquals(1, quads.size());
            // Turned a quarter about the block centre: the north face looks west, (0, 0, 0) moves to (0, 0, 1).
            assertEquals(Direction.WEST, quads.get(0).getDirection());
            float[] position = new float[3];
            for (int i = 0; i < 3; i++) {
                // The first three ints of the quad are the x, y and z of its first vertex, stored
                // as float bits.
                position[i] = Float.intBitsToFloat(quads.get(0).getVertices()[i]);
            }
            // Relative to the centre, (0, 0, 0) is (-0.5, -0.5, -0.5). Turning it a quarter about
            // Y gives (-0.5, -0.5, 0.5), and adding the centre back gives (0, 0, 1).
            assertArrayEquals(new float[] {0, 0, 1}, position, 1e-6f);
        } finally {
            ModelEvents.MODIFY_MODELS.unregister(listener);
        }
    }

    @Test
    void additionalModelsReachTheModelLoader() {
        ResourceLocation extra = new ResourceLocation("dltest", "block/extra");
        ModelEvents.AdditionalModels listener = models -> models.accept(extra);
        ModelEvents.ADDITIONAL_MODELS.register(listener);
        try {
            // The extra id is not among the input models, so finding it among the baked ones shows
            // the listener's id was loaded.
            assertTrue(load(Map.of(STONE, model())).containsKey(extra));
        } finally {
            ModelEvents.ADDITIONAL_MODELS.unregister(listener);
        }
    }
}
