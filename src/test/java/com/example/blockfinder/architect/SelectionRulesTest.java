/*
 * Tests CadSelectionManager on a 16-cube VoxelVolume with a HistoryManager. Three voxels are
 * selected and then moved, turned, flipped, committed, cancelled, duplicated or deleted. The
 * resulting cells and undo/redo steps are compared as sorted text maps. The tests check that a
 * selection is lifted out of the volume by its first transform, so that a whole run of transforms
 * between selecting and committing becomes one undo step.
 */
package com.example.blockfinder.architect;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.architect.history.HistoryManager;
import com.example.blockfinder.architect.model.VoxelVolume;
import com.example.blockfinder.architect.selection.CadSelectionManager;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class SelectionRulesTest {
    private static final BlockState STONE = Blocks.f_50069_.m_49966_(), STAIRS = Blocks.f_50086_.m_49966_();
    private final VoxelVolume v = new VoxelVolume(16, 16, 16);
    private final HistoryManager h = new HistoryManager();
    private final CadSelectionManager s = new CadSelectionManager();

    /**
     * Maps every voxel as "x,y,z" to its facing value, or to "stone" when its state string has no
     * facing property. The TreeMap keeps keys sorted, so one toString compares a whole volume, as
     * in "5,0,2=east".
     */
    private Map<String, String> cells() {
        Map<String, String> out = new TreeMap<>();
        for (VoxelVolume.VoxelEntry e : v.getAllVoxels()) {
            String st = BlockStateParser.m_116769_(e.state);
            // The regex keeps only the word captured after "facing=" and drops the rest of the
            // state string.
            out.put(e.x + "," + e.y + "," + e.z, st.contains("facing=") ? st.replaceAll(".*facing=(\\w+).*", "$1") : "stone");
        }
        return out;
    }

    /**
     * Places stairs at 2,0,2 and two STONE voxels at 3,0,2 and 3,0,4, and returns that layout as
     * the baseline for the later undo checks.
     */
    private Map<String, String> threeVoxels() {
        v.setBlock(2, 0, 2, STAIRS);
        v.setBlock(3, 0, 2, STONE);
        v.setBlock(3, 0, 4, STONE);
        return cells();
    }

    @Test
    void moveTurnAndFlipLiftOnceAndCommitAsOneAction() {
        Map<String, String> start = threeVoxels();
        s.selectAll(v, h);
        // Selecting alone does not lift; the voxels stay in the volume until a transform runs.
        assertFalse(s.isLifted());
        s.translate(1, 0, 0, v);
        // After the first move the leftmost voxel sits at x 3, so a -10 step would leave the
        // volume. Because the offset stays at 1, the whole step is refused rather than clamped.
        s.translate(-10, 0, 0, v);
        assertTrue(s.isLifted() && v.getVoxelCount() == 0 && s.getOffsetX() == 1);
        s.rotateY(true, v);
        // The 2-wide, 3-deep footprint at x 3..4, z 2..4 turns into a 3-wide, 2-deep one that
        // keeps the minimum corner 3,0,2, so it spans x 3..5 and z 2..3.
        assertArrayEquals(new int[]{3, 0, 2, 5, 0, 3}, s.getBoundingBox());
        s.commit(v, h);
        assertEquals("{3,0,3=stone, 5,0,2=east, 5,0,3=stone}", cells().toString());
        s.selectAll(v, h);
        s.flip(Direction.Axis.X, v);
        s.flip(Direction.Axis.Z, v);
        // Clearing a lifted selection commits it; the X and Z flips mirror the layout and turn the
        // stairs from east to west.
        s.clearSelection(v, h);
        assertEquals("{3,0,2=stone, 3,0,3=west, 5,0,2=stone}", cells().toString());
        // Two undos remove the flip commit and then the move-and-turn commit, so each
        // lift-to-commit cycle is a single history entry.
        h.undo(v);
        h.undo(v);
        assertEquals(start, cells());
        h.redo(v);
        assertEquals("east", cells().get("5,0,2"));
    }

    @Test
    void cancelDuplicateDeleteAndPicksWithUndo() {
        Map<String, String> start = threeVoxels();
        s.selectAll(v, h);
        s.translate(0, 2, 0, v);
        s.rotateY(false, v);
        // Cancel puts the lifted voxels back unchanged and records nothing, which is why the
        // following undo returns false.
        s.cancel(v);
        assertEquals(start, cells());
        assertFalse(h.undo(v));
        s.selectSingle(3, 0, 2, STONE, false, false, v, h);
        s.selectSingle(3, 0, 4, STONE, true, true, v, h);
        s.selectSingle(3, 0, 4, STONE, true, true, v, h);
        s.selectSingle(9, 9, 9, Blocks.f_50016_.m_49966_(), true, true, v, h);
        // After a plain pick, two identical flagged picks of 3,0,4 and a flagged pick of air at
        // 9,9,9, only one voxel floats.
        assertEquals(1, s.getFloatingVoxels().size());
        s.duplicate(v, h);
        s.translate(0, 1, 0, v);
        s.duplicate(v, h);
        s.translate(0, 1, 0, v);
        s.commit(v, h);
        // Each duplicate leaves a copy where the floating voxel sits, so 3 originals plus copies
        // at y 0 and y 1 of column 3,2, with the moved voxel ending at y 2, give 5 voxels.
        assertTrue(cells().containsKey("3,1,2") && cells().containsKey("3,2,2"));
        assertEquals(5, v.getVoxelCount());
        h.undo(v);
        h.undo(v);
        assertEquals(start, cells());
        s.selectAll(v, h);
        s.deleteSelected(v, h);
        assertEquals(0, v.getVoxelCount());
        h.undo(v);
        s.selectAll(v, h);
        // Deleting a selection that was moved still removes every voxel, and the single undo puts
        // them back at their original cells, not the moved ones.
        s.translate(0, 0, 1, v);
        s.deleteSelected(v, h);
        assertEquals(0, v.getVoxelCount());
        h.undo(v);
        assertEquals(start, cells());
    }
}
