// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A turn about the vertical axis in quarter turns, clockwise seen from above. */
public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public Direction m_55954_(Direction d) {
        for (int i = 0; i < ordinal() && d.m_122434_() != Direction.Axis.Y; i++) d = d.m_122427_();
        return d;
    }

    /** Turns a value counting steps per full turn (16 for signs). */
    public int m_55949_(int value, int steps) { return (value + steps * ordinal() / 4) % steps; }
}
