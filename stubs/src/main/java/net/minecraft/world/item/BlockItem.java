// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item form of a block; it is named like the block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        super(64);
        this.block = block;
    }

    public Block m_40614_() { return block; }

    @Override public String m_5524_() { return block.m_7705_(); }
}
