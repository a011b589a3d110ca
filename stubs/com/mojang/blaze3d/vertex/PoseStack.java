// Stand-in for the game's PoseStack, not the real class: a stack of 2D transforms that the
// stand-in GuiGraphics applies; z and 3D rotations have no effect on the flat frame.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new AffineTransform());
    }

    /** pushPose */
    public void m_85836_() {
        stack.push(new AffineTransform(stack.peek()));
    }

    /** popPose */
    public void m_85849_() {
        stack.pop();
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        stack.peek().translate(x, y);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        stack.peek().scale(x, y);
    }

    /** mulPose: a 3D rotation, which a flat frame cannot show. */
    public void m_252781_(Quaternionf rotation) {
    }

    /** The current transform, for the stand-in GuiGraphics. */
    public AffineTransform last() {
        return stack.peek();
    }
}
