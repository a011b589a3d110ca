// Stand-in for the game's com.mojang.math.Axis, not the real class: rotations through JOML.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** YP: around the positive y axis. */
    Axis f_252436_ = deg -> new Quaternionf().rotationY((float) Math.toRadians(deg));
    /** XP: around the positive x axis. */
    Axis f_252529_ = deg -> new Quaternionf().rotationX((float) Math.toRadians(deg));

    /** rotationDegrees */
    Quaternionf m_252977_(float degrees);
}
