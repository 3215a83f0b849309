// Stand-in for Minecraft's PoseStack: a real stack of transformation matrices (JOML).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        stack.addLast(new Pose(new Matrix4f(stack.getLast().pose), new Matrix3f(stack.getLast().normal)));
    }

    public void popPose() {
        stack.removeLast();
    }

    public Pose last() {
        return stack.getLast();
    }

    public void translate(double x, double y, double z) {
        stack.getLast().pose.translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        stack.getLast().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        // A uniform scale of 2 halves the normal matrix here; Minecraft keeps it (negating it for
        // a negative factor) and rescales non-uniform ones by a cube root.
        stack.getLast().pose.scale(x, y, z);
        // Normals take the inverse scale; they are normalized where they are used.
        stack.getLast().normal.scale(1 / x, 1 / y, 1 / z);
    }

    public void mulPose(Quaternionf rotation) {
        stack.getLast().pose.rotate(rotation);
        stack.getLast().normal.rotate(rotation);
    }

    public void mulPoseMatrix(Matrix4f matrix) {
        stack.getLast().pose.mul(matrix);
    }
}
