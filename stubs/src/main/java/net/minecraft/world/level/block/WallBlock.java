// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A wall post. */
public class WallBlock extends Block {
    public WallBlock(int color, int flags) {
        super(color, flags, BlockStateProperties.f_61362_);
    }
}
