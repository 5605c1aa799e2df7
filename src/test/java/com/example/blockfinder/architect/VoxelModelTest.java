/*
 * Checks the voxel model and its helpers. These are screen-to-voxel picking in RaycastEngine, the
 * surface-only visible list with and without a layer cut, resizing and the count of voxels outside
 * a size, undo/redo order in HistoryManager, and VoxelPos packing of signed coordinates.
 */
package com.example.blockfinder.architect;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.architect.engine.RaycastEngine;
import com.example.blockfinder.architect.engine.VoxelHitResult;
import com.example.blockfinder.architect.history.HistoryManager;
import com.example.blockfinder.architect.model.VoxelPos;
import com.example.blockfinder.architect.model.VoxelVolume;

import java.util.List;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class VoxelModelTest {
    private static final BlockState STONE = Blocks.f_50069_.m_49966_(), GLASS = Blocks.f_50058_.m_49966_(), AIR = Blocks.f_50016_.m_49966_();

    /** Seen from above (yaw 0, pitch 90) at 5 px a voxel, centre (200, 100), pan (10, -20). */
    private static VoxelHitResult above(int vx, int vz, int grid, VoxelVolume v, int layer) {
        // The screen point is the centre plus the pan plus 5 px for each voxel from the volume
        // middle at 8; for example vx 5 gives x 210 + 5 × (5.5 − 8) = 197.5.
        return RaycastEngine.raycast(210 + 5 * (vx + 0.5 - 8), 80 + 5 * (vz + 0.5 - 8), 200, 100, 0, 90, 5, 10, -20, grid, v, layer);
    }

    private static String cell(VoxelHitResult h) {
        // Formats a hit as its type, hit cell, face name or "-" when there is no face, and
        // placement cell, so one string compares the whole result.
        return h.type + " " + h.hitX + "," + h.hitY + "," + h.hitZ + " " + (h.hitFace == null ? "-" : h.hitFace.m_122433_()) + " " + h.placeX + "," + h.placeY + "," + h.placeZ;
    }

    private static List<String> keys(List<VoxelVolume.VoxelEntry> list) {
        return list.stream().map(e -> e.x + "," + e.y + "," + e.z).toList();
    }

    @Test
    void raycastLandsOnTheVoxelUnderTheCursorElseTheGridCell() {
        VoxelVolume v = new VoxelVolume(16, 16, 16);
        v.setBlock(5, 3, 7, STONE);
        v.setBlock(5, 9, 7, STONE);
        // With no layer limit (-1) the upper stone at y 9 is hit first.
        assertEquals("VOXEL 5,9,7 up 5,10,7", cell(above(5, 7, 0, v, -1)));
        // With layer 8 the voxel at y 9 is skipped and the ray reaches the stone at y 3.
        assertEquals("VOXEL 5,3,7 up 5,4,7", cell(above(5, 7, 0, v, 8)));
        // With grid 2 and layer 2 both stones are passed, and the ground hit sits at y 1 with its
        // placement at y 2.
        assertEquals("GROUND 5,1,7 up 5,2,7", cell(above(5, 7, 2, v, 2)));
        assertEquals("GROUND 6,-1,7 up 6,0,7", cell(above(6, 7, 0, v, -1)));
        // Column 16 lies just outside the 16-wide volume, so nothing is hit there.
        assertFalse(above(16, 7, 0, v, -1).isHit());
        // The studio's default view (yaw -45, pitch 30) at 6.25 px: the top, south and east faces of 5,3,7
        v.setBlock(5, 9, 7, AIR);
        // Three screen points aimed under the default view at the top, south and east faces of the
        // same voxel.
        double[][] mouse = {{246.16, 78.72}, {243.95, 82.53}, {248.37, 82.53}};
        String[] hits = {"VOXEL 5,3,7 up 5,4,7", "VOXEL 5,3,7 south 5,3,8", "VOXEL 5,3,7 east 6,3,7"};
        for (int i = 0; i < 3; i++) assertEquals(hits[i], cell(RaycastEngine.raycast(mouse[i][0], mouse[i][1], 255, 122, -45, 30, 6.25f, 0, -15, 0, v, -1)));
    }

    @Test
    void visibleVoxelsWithAndWithoutTheLayerCut() {
        VoxelVolume v = new VoxelVolume(5, 5, 5);
        for (int x = 1; x <= 3; x++) for (int y = 1; y <= 3; y++) for (int z = 1; z <= 3; z++) v.setBlock(x, y, z, STONE);
        List<String> all = keys(v.getVisibleVoxels()), cut = keys(v.getVisibleVoxels(2));
        // A solid 3×3×3 cube has 27 cells; only its centre is enclosed, leaving 26 visible.
        assertTrue(all.size() == 26 && !all.contains("2,2,2"));
        // Cutting at layer 2 keeps only y 1 and y 2, which is 18 cells, and exposes the centre
        // because the layer above it is gone.
        assertTrue(cut.size() == 18 && cut.contains("2,2,2") && cut.stream().noneMatch(k -> k.contains(",3,")));
    }

    @Test
    void resizeDropsExactlyTheVoxelsCountedOutside() {
        VoxelVolume v = new VoxelVolume(24, 24, 24);
        v.setBlock(20, 0, 0, STONE);
        v.setBlock(0, 0, 23, STONE);
        v.setBlock(15, 15, 15, GLASS);
        // x 30 lies outside the 24-wide volume and adds nothing, and writing AIR over 3,3,3
        // removes it, so 3 voxels remain.
        v.setBlock(30, 0, 0, STONE);
        v.setBlock(3, 3, 3, STONE);
        v.setBlock(3, 3, 3, AIR);
        assertEquals(3, v.getVoxelCount());
        // Of those three, only 20,0,0 and 0,0,23 fall outside a 16 cube.
        assertEquals(2, v.countVoxelsOutside(16, 16, 16));
        assertEquals(0, v.countVoxelsOutside(32, 32, 32));
        v.resize(16, 16, 16);
        // Shrinking drops the outside voxels for good, so growing back returns empty cells there.
        v.resize(32, 32, 32);
        assertEquals(List.of("15,15,15"), keys(v.getAllVoxels()));
        assertTrue(v.getBlock(20, 0, 0).equals(AIR) && !v.isInside(-1, 0, 0));
    }

    @Test
    void undoAndRedoStepThroughActionsInOrder() {
        VoxelVolume v = new VoxelVolume(16, 16, 16);
        HistoryManager h = new HistoryManager();
        HistoryManager.VoxelAction a = new HistoryManager.VoxelAction("a"), b = new HistoryManager.VoxelAction("b");
        // Pushing actions only records them; the volume changes only when undo or redo writes the
        // deltas.
        a.addDelta(1, 0, 0, AIR, STONE);
        // Two deltas on the same cell within one action are undone in turn, ending at the first
        // old state, AIR.
        a.addDelta(1, 0, 0, STONE, GLASS);
        b.addDelta(1, 0, 0, GLASS, STONE);
        b.addDelta(2, 0, 0, AIR, STONE);
        h.pushAction(a);
        h.pushAction(b);
        h.pushAction(new HistoryManager.VoxelAction("empty"));
        // A redo right after the pushes fails, and the first undo reverts b, not the empty action,
        // so the empty action was never stored.
        assertTrue(!h.redo(v) && h.undo(v));
        assertEquals(GLASS, v.getBlock(1, 0, 0));
        // Only a and b are in history, so a third undo fails.
        assertTrue(h.undo(v) && !h.undo(v));
        assertEquals(0, v.getVoxelCount());
        assertTrue(h.redo(v));
        assertEquals(GLASS, v.getBlock(1, 0, 0));
        // Pushing a new action drops the redo step that was waiting.
        h.pushAction(b);
        assertFalse(h.redo(v));
        h.clear();
        assertFalse(h.undo(v));
    }

    @Test
    void packedCoordinatesKeepTheirSigns() {
        // The cases are extreme values that must round-trip with their signs intact.
        int[][] cases = {{-1, 0, 5}, {-32767, 32767, -32768}, {1048575, -1048576, 7}};
        for (int[] c : cases) {
            long p = VoxelPos.pack(c[0], c[1], c[2]);
            assertArrayEquals(c, new int[]{VoxelPos.unpackX(p), VoxelPos.unpackY(p), VoxelPos.unpackZ(p)});
        }
        // A -1 on one axis must not spill into a neighbouring field of the packed value.
        assertNotEquals(VoxelPos.pack(0, 0, -1), VoxelPos.pack(0, -1, 0));
        assertNotEquals(VoxelPos.pack(-1, 0, 0), VoxelPos.pack(0, 0, -1));
    }
}
