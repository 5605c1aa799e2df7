// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A block position about to change, as a place event carries it. */
public class BlockSnapshot {
    private final BlockPos pos;

    private BlockSnapshot(BlockPos pos) {
        this.pos = pos;
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, Level level, BlockPos pos) {
        return new BlockSnapshot(pos);
    }

    public BlockPos getPos() { return pos; }
}
