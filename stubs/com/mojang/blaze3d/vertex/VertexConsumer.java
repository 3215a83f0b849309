// Stand-in for Minecraft's VertexConsumer: only the members this library calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer vertex(double x, double y, double z);

    VertexConsumer color(int red, int green, int blue, int alpha);

    VertexConsumer uv(float u, float v);

    VertexConsumer overlayCoords(int u, int v);

    VertexConsumer uv2(int u, int v);

    VertexConsumer normal(float x, float y, float z);

    void endVertex();

    void defaultColor(int red, int green, int blue, int alpha);

    void unsetDefaultColor();

    default VertexConsumer vertex(Matrix4f pose, float x, float y, float z) {
        Vector4f position = pose.transform(new Vector4f(x, y, z, 1));
        return vertex(position.x(), position.y(), position.z());
    }

    default VertexConsumer color(int argb) {
        return color(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
    }

    default VertexConsumer overlayCoords(int packedOverlay) {
        return overlayCoords(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    default VertexConsumer uv2(int packedLight) {
        return uv2(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }
}
