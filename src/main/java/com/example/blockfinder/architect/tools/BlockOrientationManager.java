package com.example.blockfinder.architect.tools;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * Shared placement orientation of the Architect Studio brush: quarter turns clockwise (R, left
 * click on the orientation button) and the top or bottom half (T, right click). The palette dock
 * runs every state it hands out through applyOrientation.
 */
public final class BlockOrientationManager {

    private static final BlockOrientationManager INSTANCE = new BlockOrientationManager();

    /** Quarter turns clockwise applied to a block's own horizontal facing, 0 to 3. */
    private int rotationSteps = 0;
    private boolean topHalf = false;

    private BlockOrientationManager() {
    }

    public static BlockOrientationManager getInstance() {
        return INSTANCE;
    }

    /** One quarter turn: a north-facing block faces east, then south, then west, then north again. */
    public void rotateClockwise() {
        rotationSteps = (rotationSteps + 1) % 4;
    }

    /** Switches stairs and slabs between their bottom and top half. */
    public void toggleHalf() {
        topHalf = !topHalf;
    }

    /**
     * Turns the state's horizontal facing by the current rotation and puts stairs (half) and
     * single slabs (type) on the current half. Other blocks come back unchanged.
     */
    public BlockState applyOrientation(BlockState base) {
        if (base == null) return null;
        BlockState state = base;
        if (state.m_61138_(BlockStateProperties.f_61374_)) {
            Direction facing = state.m_61143_(BlockStateProperties.f_61374_);
            for (int i = 0; i < rotationSteps; i++) {
                facing = facing.m_122427_();
            }
            state = state.m_61124_(BlockStateProperties.f_61374_, facing);
        }
        if (state.m_61138_(BlockStateProperties.f_61402_)) {
            state = state.m_61124_(BlockStateProperties.f_61402_, topHalf ? Half.TOP : Half.BOTTOM);
        } else if (state.m_61138_(SlabBlock.f_56353_) && state.m_61143_(SlabBlock.f_56353_) != SlabType.DOUBLE) {
            state = state.m_61124_(SlabBlock.f_56353_, topHalf ? SlabType.TOP : SlabType.BOTTOM);
        }
        return state;
    }

    /**
     * Facing and half as shown on the orientation button, e.g. "East · Top". Values the state
     * carries are shown as they are; for a block without them the current setting is shown.
     */
    public String getOrientationDisplay(BlockState state) {
        Direction facing = Direction.NORTH;
        for (int i = 0; i < rotationSteps; i++) {
            facing = facing.m_122427_();
        }
        String half = topHalf ? "top" : "bottom";
        if (state != null) {
            if (state.m_61138_(BlockStateProperties.f_61374_)) {
                facing = state.m_61143_(BlockStateProperties.f_61374_);
            }
            if (state.m_61138_(BlockStateProperties.f_61402_)) {
                half = state.m_61143_(BlockStateProperties.f_61402_) == Half.TOP ? "top" : "bottom";
            } else if (state.m_61138_(SlabBlock.f_56353_)) {
                SlabType type = state.m_61143_(SlabBlock.f_56353_);
                half = type == SlabType.TOP ? "top" : (type == SlabType.DOUBLE ? "double" : "bottom");
            }
        }
        String name = facing.m_122433_();
        return Character.toUpperCase(name.charAt(0)) + name.substring(1) + " · " + I18n.m_118938_("architect.orientation.half." + half);
    }
}
