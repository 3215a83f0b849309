/*
 * Records what a renderer draws through Minecraft's multi-buffer interface so tests can check it
 * afterwards. One object acts as both buffer source and vertex consumer. getBuffer sets the
 * current render type, vertex and color fill a pending position and packed color, and endVertex
 * stores a snapshot of them in the public list. Texture, overlay, light and normal data are
 * accepted and thrown away.
 */
package de.lormerio.mcdragonlib.client.util;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/** Keeps every vertex drawn through it with its render type, position and color. */
public class RecordingBufferSource implements MultiBufferSource, VertexConsumer {

    public record Vertex(RenderType type, float x, float y, float z, int argb) {
    }

    public final List<Vertex> vertices = new ArrayList<>();
    private RenderType type;
    private float x, y, z;
    private int argb;

    /**
     * Compares render types by identity, so it only matches the exact instance that was passed to
     * getBuffer.
     */
    public List<Vertex> of(RenderType type) {
        return vertices.stream().filter(vertex -> vertex.type() == type).toList();
    }

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        // Every later vertex is tagged with this type until the next getBuffer call, because all
        // types share this one consumer.
        type = renderType;
        return this;
    }

    @Override
    public VertexConsumer vertex(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        return this;
    }

    @Override
    public VertexConsumer color(int red, int green, int blue, int alpha) {
        // Packs the channels as 0xAARRGGBB, so color(255, 0, 0, 255) gives 0xFFFF0000, which is
        // negative as an int.
        argb = alpha << 24 | red << 16 | green << 8 | blue;
        return this;
    }

    @Override
    public void endVertex() {
        // Fields are not reset here, so a vertex whose color is never set keeps the previous
        // vertex's color.
        vertices.add(new Vertex(type, x, y, z, argb));
    }

    /**
     * Returning this keeps the builder chains of callers going while the data is ignored.
     */
    @Override
    public VertexConsumer uv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer overlayCoords(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer uv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer normal(float x, float y, float z) {
        return this;
    }

    @Override
    public void defaultColor(int red, int green, int blue, int alpha) {
    }

    @Override
    public void unsetDefaultColor() {
    }
}
