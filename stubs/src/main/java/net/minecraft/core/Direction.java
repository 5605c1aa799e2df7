// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.core;

/** The six block faces with their unit steps; horizontal ones turn clockwise seen from above. */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    /** Horizontal faces in yaw order: yaw 0 looks south, 90 west, 180 north, 270 east. */
    private static final Direction[] BY_YAW = {SOUTH, WEST, NORTH, EAST};
    private final int stepX, stepY, stepZ;

    Direction(int x, int y, int z) {
        this.stepX = x;
        this.stepY = y;
        this.stepZ = z;
    }

    public int m_122429_() { return stepX; }
    public int m_122430_() { return stepY; }
    public int m_122431_() { return stepZ; }
    public String m_122433_() { return name().toLowerCase(); }
    public Axis m_122434_() { return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z; }

    public Direction m_122427_() {
        if (stepY != 0) throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        return BY_YAW[(java.util.Arrays.asList(BY_YAW).indexOf(this) + 1) % 4];
    }

    public static Direction m_122364_(double yRot) { return BY_YAW[(int) Math.floor(yRot / 90.0 + 0.5) & 3]; }

    public enum Axis { X, Y, Z }
}
