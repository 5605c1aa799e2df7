// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** The arm of an extended piston; it has no item of its own. */
public class PistonHeadBlock extends Block {
    public PistonHeadBlock(int color, int flags) {
        super(color, flags | NO_ITEM, BlockStateProperties.f_61372_);
    }
}
