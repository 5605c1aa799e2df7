// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block.state.properties;

/** Which part of the block a slab fills. */
public enum SlabType {
    TOP, BOTTOM, DOUBLE
}
