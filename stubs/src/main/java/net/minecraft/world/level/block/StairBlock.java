// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A stair facing a horizontal direction, upright or upside down. */
public class StairBlock extends Block {
    public StairBlock(int color, int flags) {
        super(color, flags, BlockStateProperties.f_61374_, BlockStateProperties.f_61402_, BlockStateProperties.f_61398_, BlockStateProperties.f_61362_);
    }
}
