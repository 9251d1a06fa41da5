// Stand-in for Minecraft's com.mojang.blaze3d.vertex.PoseStack (plain replacement, see README).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of JOML transforms for drawing in the world. */
public final class PoseStack {
    /** One transform of the stack. */
    public static final class Pose {
        private final Matrix4f pose;
        Pose(Matrix4f pose) { this.pose = pose; }
        public Matrix4f pose() { return pose; }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f())); }

    public Pose last() { return stack.peek(); }
    public void pushPose() { stack.push(new Pose(new Matrix4f(last().pose))); }
    public void popPose() { stack.pop(); }
    public void translate(double x, double y, double z) { last().pose.translate((float) x, (float) y, (float) z); }
    public void scale(float x, float y, float z) { last().pose.scale(x, y, z); }
    public void mulPose(Quaternionf rotation) { last().pose.rotate(rotation); }
}
