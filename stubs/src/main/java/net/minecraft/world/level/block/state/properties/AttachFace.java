// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block.state.properties;

/** The face a lever or button is fixed to. */
public enum AttachFace {
    FLOOR, WALL, CEILING
}
