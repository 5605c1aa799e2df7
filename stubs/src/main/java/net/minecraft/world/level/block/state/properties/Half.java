// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block.state.properties;

/** Upper or lower half of a stair. */
public enum Half {
    TOP, BOTTOM
}
