// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A block being pushed by a piston: invisible and without an item. */
public class MovingPistonBlock extends Block {
    public MovingPistonBlock(int color, int flags) {
        super(color, flags | NO_ITEM | INVISIBLE, BlockStateProperties.f_61372_);
    }
}
