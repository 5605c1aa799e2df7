// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block;

/** A two-block-high plant standing on the ground. */
public class DoublePlantBlock extends Block {
    public DoublePlantBlock(int color, int flags) {
        super(color, flags | NEEDS_SUPPORT);
    }
}
