/*
 * Runs end-to-end scripts through TestHost and then checks the studio canvas, the world and
 * HologramManager. A script is a series of key presses, screen clicks and host commands such as
 * look, setblock, tick, give, mode and leave. The canvas is the studio's static volume field, read
 * through reflection and cleared and resized to 16 before each test, so imports start from a known
 * size. IMPORT fills the canvas, and later scripts reuse it before projecting, previewing a build
 * or leaving the world.
 */
package com.example.blockfinder.architect.hologram;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.ColorAnalyzer;
import com.example.blockfinder.TestHost;
import com.example.blockfinder.architect.ArchitectStudioScreen;
import com.example.blockfinder.architect.model.VoxelVolume;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** World import, projection, build previews and leaving the world through the studio's Import/Export buttons, the hotkeys and the host commands. */
class WorldJobsTest {
    /** Import of the 3x2x3 box from the feet (0,64,0) to the grass at (2,63,-2): 9 grass, 1 plank. */
    private static final String[] IMPORT = {"look 2 63 -2", "key J", "click 120 10", "click 302 179"};
    private VoxelVolume canvas;

    @BeforeEach
    void reset() throws Exception {
        TestHost.boot();
        Main.buildWorld();
        HologramManager.clearAllProjects();
        // get(null) works because the field is static; it gives the test the same VoxelVolume
        // object the studio edits.
        Field f = ArchitectStudioScreen.class.getDeclaredField("volume");
        f.setAccessible(true);
        canvas = (VoxelVolume) f.get(null);
        canvas.clear();
        canvas.resize(16, 16, 16);
    }

    private static Block at(int x, int y, int z) {
        return Minecraft.m_91087_().f_91073_.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    /**
     * Resolves a translation key with its arguments into the text the host output is compared
     * against.
     */
    private static String tr(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }

    @Test
    void importRegionUndoableAndTooLargeRefused() {
        canvas.setBlock(5, 5, 5, Blocks.f_50058_.m_49966_());
        TestHost.run(IMPORT);
        // Ten voxels means 9 grass plus 1 plank, and the earlier glass at 5,5,5 is gone, so an
        // import replaces the canvas.
        assertEquals(10, canvas.getVoxelCount());
        assertEquals(Blocks.f_50440_, canvas.getBlock(0, 0, 0).m_60734_());
        assertEquals(Blocks.f_50705_, canvas.getBlock(2, 1, 0).m_60734_());
        assertTrue(canvas.getBlock(5, 5, 5).m_60795_());
        // Ctrl+Z undoes the whole import as one step, leaving only the glass.
        TestHost.run("key Z ctrl");
        assertEquals(1, canvas.getVoxelCount());
        assertEquals(Blocks.f_50058_, canvas.getBlock(5, 5, 5).m_60734_());
        // From the feet at z 0, a target at z -20 spans 21 cells in depth, more than 16, so the
        // import is refused with 1, 1, 21 against 16, 16, 16.
        String out = TestHost.run("key ESC", "setblock 0 64 -20 stone", "look 0 64 -20", "key J", "click 120 10", "click 302 179", "show");
        assertTrue(out.contains(tr("architect.import.too_large", 1, 1, 21, 16, 16, 16)), out);
        assertEquals(1, canvas.getVoxelCount());
    }

    @Test
    void projectionHudCompletionHotkeysTransformAndPick() {
        TestHost.run(IMPORT);
        TestHost.run("click 140 10", "click 200 127", "click 290 190");
        assertNull(Minecraft.m_91087_().f_91080_);
        HologramManager.HologramProject first = HologramManager.getFocusedProject();
        // The projection is anchored at the player's feet.
        assertEquals(new BlockPos(0, 64, 0), first.getAnchorPos());
        // Grass at 0,64,0 matches and stone at 1,64,0 is wrong, which the HUD reports as 1 of 10
        // (10.0%) and 1 wrong.
        String out = TestHost.run("setblock 0 64 0 grass_block", "setblock 1 64 0 stone", "tick 6", "show");
        assertTrue(out.contains(tr("architect.hud.progress", 1, 10, "10.0%")), out);
        assertTrue(out.contains(tr("architect.hud.wrong", 1)), out);

        // Looking at a projected grass cell names it as the target. The click is reported as taken
        // by a listener, after which the player holds 64 of that block.
        out = TestHost.run("look 2 63 2", "tick", "show", "click 0 0 2");
        assertTrue(out.contains(tr("architect.hud.target", Blocks.f_50440_.m_49954_().getString())), out);
        assertTrue(out.contains("taken by a listener"), out);
        assertEquals(64, HologramManager.countBlockInInventory(Minecraft.m_91087_().f_91074_, Blocks.f_50440_));

        TestHost.run("key O");
        assertFalse(HologramManager.isActive());
        TestHost.run("key O", "key G");
        assertTrue(HologramManager.isActive());
        assertEquals(HologramManager.DisplayMode.OPAQUE, first.getDisplayMode());

        // A second projection becomes focused at index 1, and shift+PAGE_UP returns focus to the
        // first.
        TestHost.run("key J", "click 140 10", "click 290 190");
        assertEquals(2, HologramManager.getActiveProjects().size());
        assertEquals(1, HologramManager.getFocusedIndex());
        TestHost.run("key PAGE_UP shift");
        assertSame(first, HologramManager.getFocusedProject());

        // After U, PAGE_UP and R the focused project is in transform mode, one block higher and
        // turned 90°.
        TestHost.run("key U", "key PAGE_UP", "key R");
        assertTrue(HologramManager.isTransformMode());
        assertEquals(new BlockPos(0, 65, 0), first.getAnchorPos());
        assertEquals(90, first.getRotationDeg());
        // After the look, N, UP and ENTER keys the anchor ends on the looked-at cell 3,64,0 and
        // transform mode closes, while both projects remain.
        TestHost.run("look 3 64 0", "key N", "key UP", "key ENTER");
        assertEquals(new BlockPos(3, 64, 0), first.getAnchorPos());
        assertFalse(HologramManager.isTransformMode());
        assertEquals(2, HologramManager.getActiveProjects().size());
    }

    @Test
    void buildPreviewPlacedInCreativePaidOrRefusedInSurvival() {
        // Same route as the projection clicks, but the last click starts a build preview instead.
        String[] build = {"key J", "click 140 10", "click 200 127", "click 230 190"};
        TestHost.run(IMPORT);
        TestHost.run(build);
        assertTrue(HologramManager.isBuildPending());
        // In creative mode, ENTER sends the placement to the server and the blocks appear around
        // the feet anchor with nothing taken.
        String out = TestHost.run("key ENTER");
        assertTrue(out.contains("BuildPlacementPacket to server"), out);
        assertEquals(Blocks.f_50440_, at(2, 64, 2));
        assertEquals(Blocks.f_50705_, at(2, 65, 0));
        assertFalse(HologramManager.isBuildPending());

        // In survival mode, with two PAGE_UP presses the anchor sits 2 blocks higher. Without
        // materials the placement is refused and 0,66,0 stays air.
        TestHost.run("mode survival");
        TestHost.run(build);
        out = TestHost.run("key PAGE_UP", "key PAGE_UP", "key ENTER");
        assertTrue(out.contains(tr("architect.build.missing_materials_prefix")), out);
        assertEquals(Blocks.f_50016_, at(0, 66, 0));
        // Giving exactly 9 grass and 1 plank lets the build go through, and the grass count drops
        // to 0, so the blocks are paid from the inventory.
        TestHost.run("give grass_block 9", "give oak_planks 1");
        TestHost.run(build);
        TestHost.run("key PAGE_UP", "key PAGE_UP", "key ENTER");
        assertEquals(Blocks.f_50440_, at(1, 66, 1));
        assertEquals(Blocks.f_50705_, at(2, 67, 0));
        assertEquals(0, HologramManager.countBlockInInventory(Minecraft.m_91087_().f_91074_, Blocks.f_50440_));
    }

    @Test
    void leaveClearsHologramsAndColourCacheBuildsOnFirstTick() {
        TestHost.run(IMPORT);
        TestHost.run("click 140 10", "click 290 190", "key J", "click 140 10", "click 230 190");
        assertTrue(HologramManager.isBuildPending());
        // Leaving the world clears every project along with the pending build, transform and
        // active flags.
        TestHost.run("leave");
        assertTrue(HologramManager.getActiveProjects().isEmpty());
        assertFalse(HologramManager.isBuildPending() || HologramManager.isTransformMode() || HologramManager.isActive());
        // After a fresh boot with an emptied colour cache, the first tick fills the cache again.
        TestHost.boot();
        ColorAnalyzer.BLOCK_COLOR_CACHE.clear();
        TestHost.run("tick");
        assertFalse(ColorAnalyzer.BLOCK_COLOR_CACHE.isEmpty());
    }
}
