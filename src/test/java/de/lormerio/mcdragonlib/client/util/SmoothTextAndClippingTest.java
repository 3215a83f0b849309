/*
 * Checks two client rendering helpers against the recorder above. ClippingBufferSource drops quads
 * outside a rectangle, cuts the ones that cross it, and then applies the pose. The smooth text
 * render types follow the client config and draw BER labels only for the client's own level during
 * a world render. The second test boots the host with Launcher.start and fires one render with
 * Launcher.tick, so the config writes and event registrations must come before those calls.
 */
package de.lormerio.mcdragonlib.client.util;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.lormerio.mcdragonlib.client.ber.BERGraphics;
import de.lormerio.mcdragonlib.client.ber.BERLabel;
import de.lormerio.mcdragonlib.config.ETextRenderingMode;
import de.lormerio.mcdragonlib.config.ModClientConfig;

import java.nio.file.Path;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.loader.impl.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SmoothTextAndClippingTest {

    private final RecordingBufferSource buffers = new RecordingBufferSource();

    /**
     * Emits one quad as four opaque white vertices at z 0, in the order top-left, bottom-left,
     * bottom-right, top-right.
     */
    private static void quad(VertexConsumer buffer, float left, float top, float right, float bottom) {
        buffer.vertex(left, top, 0).color(255, 255, 255, 255).endVertex();
        buffer.vertex(left, bottom, 0).color(255, 255, 255, 255).endVertex();
        buffer.vertex(right, bottom, 0).color(255, 255, 255, 255).endVertex();
        buffer.vertex(right, top, 0).color(255, 255, 255, 255).endVertex();
    }

    @Test
    void quadsOutsideTheClipAreDroppedAndAQuadAcrossItIsCutToIt() {
        // The clip rectangle is 0..10 on both axes in local space, and the pose moves everything
        // 100 along x after clipping.
        ClippingBufferSource clipping = new ClippingBufferSource().setup(buffers, new Matrix4f().translation(100, 0, 0), new Matrix3f(), 0, 0, 10, 10);
        VertexConsumer buffer = clipping.getBuffer(RenderType.textBackground());
        // Lies wholly right of x 10, so none of its vertices reach the recorder.
        quad(buffer, 20, 0, 30, 10);
        // Spans y -8..0 and only touches the clip's top edge, so nothing of it is left.
        quad(buffer, 2, -8, 8, 0);
        // Spans x -5..5, so clipping moves its left edge to 0 and keeps y 2..8 unchanged.
        quad(buffer, -5, 2, 5, 8);

        // Only the last quad is left, cut to x 0..5, then moved by the pose.
        assertEquals(4, buffers.vertices.size());
        // Local x 0 plus the translation of 100.
        assertEquals(100, buffers.vertices.stream().map(RecordingBufferSource.Vertex::x).min(Float::compare).get());
        // Local x 5 plus 100; the y checks below show the pose leaves y alone.
        assertEquals(105, buffers.vertices.stream().map(RecordingBufferSource.Vertex::x).max(Float::compare).get());
        assertEquals(2, buffers.vertices.stream().map(RecordingBufferSource.Vertex::y).min(Float::compare).get());
        assertEquals(8, buffers.vertices.stream().map(RecordingBufferSource.Vertex::y).max(Float::compare).get());
    }

    @Test
    void smoothTextFollowsTheConfigAndIsDeferredForOtherLevelsDuringTheLevelRender(@TempDir Path gameDir) throws Exception {
        Launcher.start(gameDir);
        // AUTO without a shader pack, once the host has loaded both shaders.
        assertTrue(SmoothTextRenderTypes.isEnabled());
        // The mode change is seen at once by isEnabled, without a restart.
        ModClientConfig.SMOOTH_TEXT.set(ETextRenderingMode.OFF);
        assertFalse(SmoothTextRenderTypes.isEnabled());
        ModClientConfig.SMOOTH_TEXT.set(ETextRenderingMode.ON);
        assertTrue(SmoothTextRenderTypes.isEnabled());

        BERLabel label = new BERLabel();
        // Two glyphs, each drawn as one quad of four vertices, which is where 2 * 4 comes from.
        label.text.set(Component.literal("AB"));
        BlockEntity inOtherLevel = new BlockEntity(new BlockState());
        inOtherLevel.setLevel(new Level());
        BlockEntity inClientLevel = new BlockEntity(new BlockState());
        inClientLevel.setLevel(Minecraft.getInstance().level);
        // Both labels render inside the world render event, which is when drawing for another
        // level is held back.
        WorldRenderEvents.START.register(context -> {
            label.render(new BERGraphics<>(inOtherLevel, new PoseStack(), buffers, 0));
            label.render(new BERGraphics<>(inClientLevel, new PoseStack(), buffers, 0));
        });
        // One tick runs a frame and fires the START listener registered above.
        Launcher.tick();

        // Only the label of the client's level drew into the given buffers, with the smooth text type.
        assertEquals(2 * 4, buffers.vertices.size());
        RenderType type = buffers.vertices.get(0).type();
        // The supplier gives the type's name as the failure message.
        assertTrue(type.toString().startsWith("dragonlib_smooth_text_"), type::toString);
        // After the level render has ended, the other level's graphics are no longer deferred, so
        // deferral depends on the render being in progress.
        assertFalse(SmoothTextDeferred.shouldDefer(new BERGraphics<>(inOtherLevel, new PoseStack(), buffers, 0)));
    }
}
