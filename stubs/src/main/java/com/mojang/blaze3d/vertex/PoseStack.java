// Stand-in for Minecraft 1.21.1 (not the real game): stack of 2D/3D render transforms (translation and scale).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(0, 0, 0, 1, 1, 1));
    }

    public void pushPose() { stack.push(stack.peek().copy()); }

    public void popPose() {
        if (stack.size() <= 1) throw new IllegalStateException("Pose stack underflow");
        stack.pop();
    }

    public boolean clear() { return stack.size() == 1; }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }

    public void translate(float x, float y, float z) {
        Pose p = stack.peek();
        p.tx += x * p.sx;
        p.ty += y * p.sy;
        p.tz += z * p.sz;
    }

    public void scale(float x, float y, float z) {
        Pose p = stack.peek();
        p.sx *= x;
        p.sy *= y;
        p.sz *= z;
    }

    public Pose last() { return stack.peek(); }

    /** Current transform: a point (x, y, z) maps to (tx + x * sx, ty + y * sy, tz + z * sz). */
    public static final class Pose {
        public float tx;
        public float ty;
        public float tz;
        public float sx;
        public float sy;
        public float sz;

        Pose(float tx, float ty, float tz, float sx, float sy, float sz) {
            this.tx = tx;
            this.ty = ty;
            this.tz = tz;
            this.sx = sx;
            this.sy = sy;
            this.sz = sz;
        }

        Pose copy() { return new Pose(tx, ty, tz, sx, sy, sz); }
    }
}
