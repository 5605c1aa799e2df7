// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package com.mojang.math;

import org.joml.Quaternionf;

/**
 * A rotation axis: turns an angle into a JOML quaternion about X, Y or Z.
 */
@FunctionalInterface
public interface Axis {
    Axis f_252529_ = rad -> new Quaternionf().rotationX(rad);
    Axis f_252436_ = rad -> new Quaternionf().rotationY(rad);

    Quaternionf m_252961_(float radians);

    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }
}
