// Stand-in for Minecraft's BufferBuilder: takes the vertices it is given and draws nothing.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    private boolean building;

    public BufferBuilder() {
    }

    public BufferBuilder(int capacity) {
    }

    public void begin(VertexFormat.Mode mode, VertexFormat format) {
        // A second begin without end passes here; Minecraft throws "Already building!".
        building = true;
    }

    public boolean building() {
        return building;
    }

    public RenderedBuffer end() {
        // End without begin passes too; Minecraft throws "Not building!".
        building = false;
        return new RenderedBuffer();
    }

    @Override
    public VertexConsumer vertex(double x, double y, double z) {
        return this;
    }

    @Override
    public VertexConsumer color(int red, int green, int blue, int alpha) {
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

    @Override
    public VertexConsumer vertex(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    @Override
    public VertexConsumer color(int argb) {
        return this;
    }

    @Override
    public VertexConsumer uv(float u, float v) {
        return this;
    }

    @Override
    public void endVertex() {
    }

    public static class RenderedBuffer {
        public void release() {
        }
    }
}
