// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The block at a position as it was when the snapshot was taken. */
public class BlockSnapshot {
    private final ResourceKey<Level> dim;
    private final Level level;
    private final BlockPos pos;
    private final BlockState replaced;

    private BlockSnapshot(ResourceKey<Level> dim, Level level, BlockPos pos, BlockState replaced) {
        this.dim = dim;
        this.level = level;
        this.pos = pos;
        this.replaced = replaced;
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, Level level, BlockPos pos) {
        return new BlockSnapshot(dim, level, pos, level.m_8055_(pos));
    }

    public ResourceKey<Level> getDimension() { return dim; }
    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getReplacedBlock() { return replaced; }
    public BlockState getCurrentBlock() { return level.m_8055_(pos); }
}
