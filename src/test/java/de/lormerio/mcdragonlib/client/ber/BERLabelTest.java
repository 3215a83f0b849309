/*
 * Renders BERLabel into a recording buffer source and checks the vertices it emits. One case
 * renders through a RotatableBlockEntityRenderer on an east-facing block; the others draw directly
 * through DLGraphics. Text, scale range, alignment, background colour and scrolling are set
 * through the label's properties before each render. Scrolling positions follow Util.timeSource,
 * which the scrolling case replaces with fixed times.
 */
package de.lormerio.mcdragonlib.client.ber;

import com.mojang.blaze3d.vertex.PoseStack;

import de.lormerio.mcdragonlib.client.util.DLGraphics;
import de.lormerio.mcdragonlib.client.util.RecordingBufferSource;
import de.lormerio.mcdragonlib.client.util.RecordingBufferSource.Vertex;
import de.lormerio.mcdragonlib.data.ETextAlignment;
import de.lormerio.mcdragonlib.data.EVerticalAlignment;
import de.lormerio.mcdragonlib.util.DLColor;
import de.lormerio.mcdragonlib.util.Pair;
import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.math.Size;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.Launcher;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BERLabelTest {

    /**
     * Shared by every render in one case; vertices pile up here until xs or a case clears them.
     */
    private final RecordingBufferSource buffers = new RecordingBufferSource();

    private static BERLabel label(String text) {
        BERLabel label = new BERLabel();
        label.text.set(Component.literal(text));
        return label;
    }

    /**
     * Clears earlier vertices and renders once with a fresh pose stack, so the returned x values
     * belong to this frame only.
     */
    private List<Float> xs(BERLabel label) {
        buffers.vertices.clear();
        label.render(new DLGraphics(new PoseStack(), buffers, 0));
        return buffers.vertices.stream().map(Vertex::x).toList();
    }

    @Test
    void rotatableRendererDrawsTheLabelClippedScaledAndTurnedToItsFacing(@TempDir Path gameDir) throws Exception {
        // The client config is written before start, so the launcher starts with smooth_text set
        // to OFF.
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/dragonlib-client.toml"), "[dragonlib_client_config.experimental]\nsmooth_text = \"OFF\"\n");
        Launcher.start(gameDir);
        // 66 wide at scale 1; the area is 13 wide, so the minimum scale 0.25 holds and the text overflows.
        BERLabel label = label("HELLO WORLD");
        // The area starts at x 2, y 4 and measures 13 by 8, so the clip edges checked below are x
        // 15 and y 12.
        label.layoutArea.set(Rectangle.withSize(2, 4, 13, 8));
        label.horizontalScale.set(Pair.of(0.25f, 1f));
        // The anonymous renderer only supplies renderBlock; the block state's facing decides how
        // the renderer turns what it draws.
        RotatableBlockEntityRenderer<BlockEntity> renderer = new RotatableBlockEntityRenderer<>(new BlockEntityRendererProvider.Context(Minecraft.getInstance().font)) {
            @Override
            protected void renderBlock(BERGraphics<BlockEntity> graphics, float partialTick) {
                label.render(graphics);
            }
        };
        renderer.render(new BlockEntity(new BlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.EAST)), 0, new PoseStack(), buffers, 0, 0);

        // Facing EAST puts the label on the block's west face (x 0): its x runs from z 1 towards z 0 and its y downwards, 16 per block.
        List<Float> localX = buffers.vertices.stream().map(vertex -> 16 * (1 - vertex.z())).toList();
        List<Float> localY = buffers.vertices.stream().map(vertex -> 16 * (1 - vertex.y())).toList();
        // Nine quads of four vertices each: glyphs placed beyond the clip edge add no vertices.
        assertEquals(9 * 4, buffers.vertices.size());
        for (Vertex vertex : buffers.vertices) {
            // Every vertex lies in the plane x 0, the block's west face.
            assertEquals(0, vertex.x(), 1e-5);
            assertSame(RenderStateShard.RENDERTYPE_TEXT_SHADER, ((RenderType.CompositeRenderType) vertex.type()).state().shaderState);
        }
        // Glyphs 5 wide at scale 0.25 every 1.5 from x 2; the ninth (14 to 15.25) is cut at the clip edge 15.
        assertEquals(2, localX.stream().min(Float::compare).get(), 1e-4);
        // 3.25 is the right edge of the first glyph: 2 + 5 × 0.25.
        assertTrue(localX.stream().anyMatch(x -> Math.abs(x - 3.25f) < 1e-4));
        assertEquals(15, localX.stream().max(Float::compare).get(), 1e-4);
        // Vertically the text fills the area exactly, from 4 to 4 + 8.
        assertEquals(4, localY.stream().min(Float::compare).get(), 1e-4);
        assertEquals(12, localY.stream().max(Float::compare).get(), 1e-4);
    }

    @Test
    void scaleFitsTheTextWithinItsMinimumAndMaximum() {
        BERLabel label = label("ABCDEFGHIJ");
        label.preferredWidth.set(30f);
        label.horizontalScale.set(Pair.of(0.25f, 1f));
        // Ten glyphs are 60 wide at scale 1, so fitting into 30 takes scale 0.5, which lies inside
        // 0.25 to 1.
        assertEquals(30, label.getRenderedWidth(), 1e-4);
        label.horizontalMinScale.set(0.75f);
        // A minimum of 0.75 forces 60 × 0.75 = 45, wider than the preferred 30.
        assertEquals(45, label.getRenderedWidth(), 1e-4);
        label.text.set(Component.literal("AB"));
        label.horizontalMaxScale.set(2f);
        // "AB" is 12 wide at scale 1; the maximum of 2 caps it at 24, although filling 30 would
        // take 2.5.
        assertEquals(24, label.getRenderedWidth(), 1e-4);
    }

    @Test
    void alignmentOffsetsTheTextAndTheBackgroundIsFilledAroundIt() {
        BERLabel label = label("AB");
        label.preferredSize.set(Size.of(30, 16));
        label.horizontalAlign.set(ETextAlignment.CENTER);
        label.verticalAlign.set(EVerticalAlignment.BOTTOM);
        label.backgroundColor.set(DLColor.fromInt(0x80FF0000));
        xs(label);

        // The text, 12 by 8, is centered in 30 and sits at the bottom of 16; the background adds the padding of 1 around it.
        List<Vertex> text = buffers.vertices.stream().filter(vertex -> vertex.type() != RenderType.textBackground()).toList();
        // Centred: (30 − 12) / 2 = 9 from the left.
        assertEquals(9, text.stream().map(Vertex::x).min(Float::compare).get());
        // Bottom-aligned: 16 − 8 = 8 from the top.
        assertEquals(8, text.stream().map(Vertex::y).min(Float::compare).get());
        List<Vertex> background = buffers.of(RenderType.textBackground());
        // A single quad for the background.
        assertEquals(4, background.size());
        // One unit past the text on each side: 9 − 1 = 8 to 9 + 12 + 1 = 22, and 8 − 1 = 7 to 8 +
        // 8 + 1 = 17.
        assertEquals(8, background.stream().map(Vertex::x).min(Float::compare).get());
        assertEquals(22, background.stream().map(Vertex::x).max(Float::compare).get());
        assertEquals(7, background.stream().map(Vertex::y).min(Float::compare).get());
        assertEquals(17, background.stream().map(Vertex::y).max(Float::compare).get());
        // The stored colour keeps its alpha byte 0x80 unchanged.
        assertEquals(0x80FF0000, background.get(0).argb());
    }

    @Test
    void alwaysScrollingMovesTheTextOverTime() {
        BERLabel label = label("ABCDEFGHIJ");
        label.preferredWidth.set(30f);
        label.horizontalScrollMode.set(BERLabel.EScrollMode.ALWAYS);
        label.horizontalScrollingSpeed.set(20f);

        // The time source counts in nanoseconds here, so 500_000_000 below is half a second.
        Util.timeSource = () -> 0;
        List<Float> atStart = xs(label);
        // At time 0 the glyphs, 6 apart, start at 0 and 6, and nothing starts at 2.
        assertTrue(atStart.contains(0f) && atStart.contains(6f) && !atStart.contains(2f), atStart::toString);
        // Half a second at 20 per second later the glyphs have moved 10 to the left: -10, -4, 2, 8 ...
        Util.timeSource = () -> 500_000_000L;
        List<Float> later = xs(label);
        assertTrue(later.contains(2f) && !later.contains(6f), later::toString);
        // The extremes stay at 0 and 30: vertices beyond the preferred width are cut at its edges.
        assertEquals(0, later.stream().min(Float::compare).get());
        assertEquals(30, later.stream().max(Float::compare).get());
    }
}
