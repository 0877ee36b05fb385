package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Stand-in for Minecraft's PoseStack: a stack of pose matrices (normal matrices are not kept). */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f())); }

    /** pushPose: copies the top */
    public void m_85836_() { stack.push(new Pose(new Matrix4f(stack.peek().pose))); }

    /** popPose */
    public void m_85849_() {
        if (stack.size() == 1) throw new IllegalStateException("PoseStack underflow");
        stack.pop();
    }

    /** last: the top pose */
    public Pose m_85850_() { return stack.peek(); }

    /** translate(x, y, z) */
    public void m_252880_(float x, float y, float z) { stack.peek().pose.translate(x, y, z); }

    /** translate(x, y, z) in doubles */
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }

    /** scale(x, y, z) */
    public void m_85841_(float x, float y, float z) { stack.peek().pose.scale(x, y, z); }

    /** mulPose(rotation) */
    public void m_252781_(Quaternionf q) { stack.peek().pose.rotate(q); }

    /** mulPoseMatrix(matrix) */
    public void m_252931_(Matrix4f matrix) { stack.peek().pose.mul(matrix); }

    /** setIdentity */
    public void m_166856_() { stack.peek().pose.identity(); }

    /** One entry: the position matrix. */
    public static final class Pose {
        final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }

        /** pose: the position matrix */
        public Matrix4f m_252922_() { return pose; }
    }
}
