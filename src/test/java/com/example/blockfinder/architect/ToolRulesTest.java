/*
 * Drives ToolManager's tools with built hits on a 16-cube VoxelVolume and checks which cells each
 * tool fills, repaints or clears. It also checks the mask mode, the colour modes and the block
 * orientation singleton. ground() aims at the floor of a column, and face() aims at a side of an
 * existing voxel. use() switches the active tool and feeds each hit as a primary click with the
 * current slot list. The orientation state is shared, so it is reset before each test and again at
 * the end of the orientation test.
 */
package com.example.blockfinder.architect;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.architect.engine.VoxelHitResult;
import com.example.blockfinder.architect.history.HistoryManager;
import com.example.blockfinder.architect.model.VoxelVolume;
import com.example.blockfinder.architect.tools.BlockOrientationManager;
import com.example.blockfinder.architect.tools.ToolManager;
import com.example.blockfinder.architect.tools.VoxelTool;

import java.util.List;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolRulesTest {
    private static final BlockState STONE = Blocks.f_50069_.m_49966_(), GLASS = Blocks.f_50058_.m_49966_(), WOOL = Blocks.f_50041_.m_49966_(),
        BRICKS = Blocks.f_50222_.m_49966_();
    private final VoxelVolume v = new VoxelVolume(16, 16, 16);
    private final HistoryManager h = new HistoryManager();
    private final ToolManager t = new ToolManager();

    @BeforeEach
    void reset() {
        ArchitectJobsTest.resetOrientation();
    }

    private static VoxelHitResult ground(int x, int z) {
        // A floor hit under column x,z: the hit cell is at y -1 and the placement cell at y 0,
        // with the face pointing up.
        return new VoxelHitResult(VoxelHitResult.HitType.GROUND, x, -1, z, Direction.UP, x, 0, z);
    }

    private static VoxelHitResult face(int x, int y, int z, Direction d) {
        return new VoxelHitResult(VoxelHitResult.HitType.VOXEL, x, y, z, d, x + d.m_122429_(), y + d.m_122430_(), z + d.m_122431_());
    }

    /**
     * The active slot's block list that the colour modes pick from; it stays empty unless a test
     * sets it.
     */
    private List<BlockState> slot = List.of();

    private void use(VoxelTool tool, BlockState state, VoxelHitResult... hits) {
        t.setActiveTool(tool);
        for (VoxelHitResult hit : hits) t.handlePrimaryClick(hit, state, slot, v, h);
    }

    private long count(BlockState s) {
        return v.getAllVoxels().stream().filter(e -> e.state.equals(s)).count();
    }

    @Test
    void eachToolTouchesItsCellsAsOneUndoableAction() {
        v.setBlock(3, 0, 3, STONE);
        // A secondary click on a voxel's face erases that voxel, leaving the volume empty.
        t.handleSecondaryClick(face(3, 0, 3, Direction.EAST), v, h);
        assertEquals(0, v.getVoxelCount());
        // The line from 0,0 to 4,2 runs 4 steps along its longest axis, so it covers 5 cells,
        // including the midpoint 2,0,1.
        use(VoxelTool.LINE, STONE, ground(0, 0), ground(4, 2));
        assertEquals(5, v.getVoxelCount());
        assertTrue(v.isSolid(0, 0, 0) && v.isSolid(4, 0, 2) && v.isSolid(2, 0, 1));
        // One click stores the first corner; the height adjustments of +3 and -1 leave the box 2
        // layers above the floor.
        use(VoxelTool.BOX_FILL, STONE, ground(6, 6));
        t.adjustHeight(3);
        t.adjustHeight(-1);
        // With the corners 6,6 and 8,7 and height 2, the box is 3 wide × 2 deep × 3 high, which is
        // 18 cells.
        assertEquals(18, t.getPreviewVoxels(ground(8, 7), v).size());
        use(VoxelTool.BOX_FILL, STONE, ground(8, 7));
        // The fill reaches y 2 but not y 3, and afterwards the first corner and the height offset
        // are both reset.
        assertTrue(v.isSolid(8, 2, 7) && !v.isSolid(8, 3, 7) && !t.hasFirstPoint() && t.getBoxHeightOffset() == 0);
        // The 5 line cells plus the 18 box cells give 23.
        assertEquals(23, v.getVoxelCount());
        // Extruding the box's top face adds its 3×2 footprint one layer up at y 3: 23 + 6 = 29.
        use(VoxelTool.EXTRUDE, STONE, face(7, 2, 7, Direction.UP));
        assertEquals(29, v.getVoxelCount());
        assertTrue(v.isSolid(6, 3, 6) && v.isSolid(8, 3, 7));
        // A brush on an existing face repaints the voxel instead of adding one, so the count stays
        // 29.
        use(VoxelTool.BRUSH, GLASS, face(7, 3, 7, Direction.UP));
        assertTrue(v.getVoxelCount() == 29 && v.getBlock(7, 3, 7) == GLASS);
        t.cycleBrushScope();
        use(VoxelTool.BRUSH, WOOL, ground(2, 12));
        // After one scope change the brush fills empty space around the floor cell, painting 23
        // cells, which the test splits as 13 + 9 + 1.
        assertEquals(13 + 9 + 1, count(WOOL));
        t.cycleBrushScope();
        use(VoxelTool.BRUSH, GLASS, ground(12, 2));
        // With the next scope the brush spreads at least 2 cells along the floor but adds nothing
        // at y 1 above the clicked cell.
        assertTrue(v.isSolid(14, 0, 2) && !v.isSolid(12, 1, 2));
        int before = v.getVoxelCount();
        use(VoxelTool.SPRAY, STONE, ground(12, 12));
        assertTrue(v.getVoxelCount() > before);
        // The filter x > 8 and z > 8 leaves out the earlier box, wool and glass cells, so it
        // checks only the spray, which must stay on y 0 within 3 cells of 12,12.
        v.getAllVoxels().stream().filter(e -> e.x > 8 && e.z > 8).forEach(e -> assertTrue(e.y == 0 && Math.abs(e.x - 12) <= 3 && Math.abs(e.z - 12) <= 3));
        // One undo removes the whole spray, showing that the scattered cells form a single action.
        h.undo(v);
        assertEquals(before, v.getVoxelCount());
    }

    @Test
    void maskModeOnlyRepaintsExistingVoxelsWithPencilBoxAndLine() {
        v.setBlock(5, 0, 5, STONE);
        // In mask mode the tools only repaint cells that already hold a voxel.
        t.toggleMaskExistingOnly();
        // The ground click on empty 8,8 adds nothing, and the face click repaints the hit voxel
        // 5,0,5 rather than the empty cell above it.
        use(VoxelTool.PENCIL, GLASS, ground(8, 8), face(5, 0, 5, Direction.UP));
        assertEquals(1, v.getVoxelCount());
        assertEquals(GLASS, v.getBlock(5, 0, 5));
        use(VoxelTool.BOX_FILL, WOOL, ground(4, 4), ground(6, 6));
        use(VoxelTool.LINE, WOOL, ground(0, 5), ground(9, 5));
        assertEquals(1, v.getVoxelCount());
        assertEquals(WOOL, v.getBlock(5, 0, 5));
        // This brush scope ignores the mask and adds its 23 cells to the single voxel, giving 24.
        t.cycleBrushScope();
        use(VoxelTool.BRUSH, STONE, ground(10, 10));
        assertEquals(24, v.getVoxelCount());
    }

    @Test
    void colourModesChooseFromTheActiveSlot() {
        slot = List.of(STONE, GLASS, WOOL);
        t.setBrushColorMode(ToolManager.BrushColorMode.GRADIENT);
        // The gradient spreads the three slot states along the 6 cells, so x / 2 selects the
        // state: two STONE, two GLASS, two WOOL.
        use(VoxelTool.LINE, STONE, ground(0, 0), ground(5, 0));
        for (int x = 0; x < 6; x++) assertEquals(slot.get(x / 2), v.getBlock(x, 0, 0));
        t.cycleBrushColorMode();
        // The next colour mode, on an 8 × 8 box, is expected to use the first slot state most and
        // the last least, while still using every one.
        use(VoxelTool.BOX_FILL, STONE, ground(0, 2));
        t.adjustHeight(7);
        use(VoxelTool.BOX_FILL, STONE, ground(7, 9));
        assertTrue(count(STONE) > count(GLASS) && count(GLASS) > count(WOOL) && count(WOOL) > 0);
        t.cycleBrushColorMode();
        // The next mode ignores the slot and uses the clicked state, so all 256 floor cells of the
        // 16 × 16 box are BRICKS.
        v.clear();
        use(VoxelTool.BOX_FILL, BRICKS, ground(0, 0), ground(15, 15));
        assertEquals(256, count(BRICKS));
        // The next mode mixes all three slot states, each on more than 40 of the 256 cells.
        t.cycleBrushColorMode();
        use(VoxelTool.BOX_FILL, STONE, ground(0, 0), ground(15, 15));
        assertTrue(count(STONE) > 40 && count(GLASS) > 40 && count(WOOL) > 40);
    }

    @Test
    void orientationTurnsTheFacingOnceAndSetsTheHalf() {
        BlockOrientationManager o = BlockOrientationManager.getInstance();
        // One clockwise turn plus a half toggle should show as "East · Top" on stairs, set
        // type=top on the slab-like block and leave STONE unchanged.
        o.rotateClockwise();
        o.toggleHalf();
        BlockState stairs = o.applyOrientation(Blocks.f_50086_.m_49966_());
        assertEquals("East · Top", o.getOrientationDisplay(stairs));
        assertTrue(BlockStateParser.m_116769_(o.applyOrientation(Blocks.f_50404_.m_49966_())).contains("type=top"));
        assertEquals(STONE, o.applyOrientation(STONE));
        t.setBrushColorMode(ToolManager.BrushColorMode.GRADIENT);
        slot = List.of(stairs);
        // With only the oriented stairs in the slot, a gradient pencil stroke keeps that exact
        // state.
        use(VoxelTool.PENCIL, stairs, ground(1, 1));
        assertEquals(stairs, v.getBlock(1, 0, 1));
        ArchitectJobsTest.resetOrientation();
    }
}
