// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** One half of a two-block door. */
public class DoorBlock extends Block {
    public DoorBlock(int color, int flags) {
        super(color, flags, BlockStateProperties.f_61374_);
    }
}
