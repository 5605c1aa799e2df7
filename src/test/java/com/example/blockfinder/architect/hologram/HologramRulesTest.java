/*
 * Exercises HologramManager's static project state in a booted test host world. The tests cover
 * offset rotation inside a footprint, placing rotated build previews, counting completed and wrong
 * blocks against the world, and focus cycling across projects. Each test boots the host, builds
 * the world and clears all projects first, because the manager keeps projects, focus and preview
 * state statically between tests. row() builds a one-deep volume along x, so column i maps to
 * ANCHOR plus i on x, which set() writes in the world.
 */
package com.example.blockfinder.architect.hologram;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.TestHost;
import com.example.blockfinder.architect.model.VoxelVolume;
import com.mojang.brigadier.StringReader;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Rotation, completion counting and focus rules of HologramManager that projection and build previews rest on. */
class HologramRulesTest {
    private static final BlockPos ANCHOR = new BlockPos(1, 64, 1);
    /**
     * The expected completion chat line, built with "c" as its argument, the name of the project
     * the completion test finishes.
     */
    private static final String CONGRATS = Component.m_237110_("architect.hud.msg_congrats_chat", "c").getString();
    private Level level;

    @BeforeEach
    void reset() {
        TestHost.boot();
        Main.buildWorld();
        HologramManager.clearAllProjects();
        level = Minecraft.m_91087_().f_91073_;
    }

    /**
     * Parses a block state string such as "minecraft:oak_stairs[facing=north]" with the game's
     * parser, so tests can state exact properties.
     */
    private static BlockState state(String s) throws Exception {
        return BlockStateParser.m_234691_(BuiltInRegistries.f_256975_.m_255303_(), new StringReader(s), false).f_234748_();
    }

    private static VoxelVolume row(BlockState... states) {
        VoxelVolume v = new VoxelVolume(states.length, 1, 1);
        for (int i = 0; i < states.length; i++) v.setBlock(i, 0, 0, states[i]);
        return v;
    }

    private void set(int dx, BlockState s) {
        level.m_7731_(ANCHOR.m_7918_(dx, 0, 0), s, 3);
    }

    @Test
    void rotatedOffsetsStayInTheFootprintAndBuildsArriveRotated() throws Exception {
        // At 90° in a 4×3 footprint, x' = sizeZ − 1 − z and z' = x: 0,5,0 → 2,5,0 and 3,0,2 →
        // 0,0,3.
        assertEquals(new BlockPos(2, 5, 0), HologramManager.getRotatedOffset(0, 5, 0, 4, 3, 90));
        assertEquals(new BlockPos(0, 0, 3), HologramManager.getRotatedOffset(3, 0, 2, 4, 3, 90));
        // At 180° both axes mirror: 0,0,0 → 4−1, 0, 3−1 = 3,0,2. At 270° x' = z and z' = sizeX − 1
        // − x gives 0,0,3.
        assertEquals(new BlockPos(3, 0, 2), HologramManager.getRotatedOffset(0, 0, 0, 4, 3, 180));
        assertEquals(new BlockPos(0, 0, 3), HologramManager.getRotatedOffset(0, 0, 0, 4, 3, 270));
        for (int rot = 0; rot < 360; rot += 90) {
            Set<BlockPos> cells = new HashSet<>();
            // Each quarter turn swaps the spans, so the 12 cells must land on 12 distinct cells
            // inside the 4×3 or 3×4 footprint.
            int spanX = rot % 180 == 0 ? 4 : 3, spanZ = rot % 180 == 0 ? 3 : 4;
            for (int x = 0; x < 4; x++) for (int z = 0; z < 3; z++) cells.add(HologramManager.getRotatedOffset(x, 0, z, 4, 3, rot));
            assertEquals(12, cells.size());
            assertTrue(cells.stream().allMatch(c -> c.m_123341_() >= 0 && c.m_123341_() < spanX && c.m_123343_() >= 0 && c.m_123343_() < spanZ));
        }
        HologramManager.HologramProject p = HologramManager.addOrStartProject("r", ANCHOR, row(Blocks.f_50069_.m_49966_()), HologramManager.DisplayMode.OPAQUE, -90);
        // A start rotation of -90 is stored as 270, and one rotate wraps it back to 0.
        assertEquals(270, p.getRotationDeg());
        p.rotate();
        assertEquals(0, p.getRotationDeg());

        HologramManager.startPreviewBuild(ANCHOR, row(state("minecraft:oak_stairs[facing=north]"), Blocks.f_50058_.m_49966_()), 90);
        HologramManager.confirmPlacement(Minecraft.m_91087_());
        // A 90° preview turns stairs from north to east, and the second column, at x 1, lands at z
        // 1.
        assertEquals(state("minecraft:oak_stairs[facing=east]"), level.m_8055_(ANCHOR));
        assertEquals(Blocks.f_50058_, level.m_8055_(ANCHOR.m_7918_(0, 0, 1)).m_60734_());
        assertFalse(HologramManager.isBuildPending());
    }

    @Test
    void completionAndWrongCountsFollowTheWorld() {
        HologramManager.updateWorldCompletion(level, 5000);
        HologramManager.clearAllProjects();
        HologramManager.HologramProject p = HologramManager.addOrStartProject("c", ANCHOR,
            row(Blocks.f_50069_.m_49966_(), Blocks.f_50058_.m_49966_(), Blocks.f_50069_.m_49966_()), HologramManager.DisplayMode.TRANSLUCENT, 0);
        set(0, Blocks.f_50069_.m_49966_());
        set(1, Blocks.f_50493_.m_49966_());
        // Ticking lets the manager recheck the world: column 0 matches, column 1 holds another
        // block and counts as wrong, and column 2 is empty, so neither counter changes.
        TestHost.run("tick 6");
        assertEquals(1, p.getCompletedCount());
        assertEquals(1, p.getWrongCount());
        assertTrue(p.isVoxelWrong(1, 0, 0) && p.isVoxelCompleted(0, 0, 0));
        assertEquals(Set.of(ANCHOR.m_7918_(1, 0, 0)), HologramManager.getAllWrongVoxelPositions());
        // One of three cells done gives 33.33%.
        assertEquals(100f / 3, p.getProgressPercentage(), 0.01);

        // A hidden project is not rechecked, so the block placed at column 2 leaves the count at
        // 1.
        p.setVisible(false);
        set(2, Blocks.f_50069_.m_49966_());
        p.updateWorldCompletion(level, 11);
        assertEquals(1, p.getCompletedCount());
        p.setVisible(true);
        // Raising the anchor one block moves every target cell into empty air, so both counts fall
        // to 0 until the anchor is moved back.
        p.shiftAnchor(0, 1, 0);
        assertEquals(0, p.getCompletedCount() + p.getWrongCount());
        p.shiftAnchor(0, -1, 0);
        set(1, Blocks.f_50058_.m_49966_());
        String out = TestHost.run("tick 6");
        assertEquals(3, p.getCompletedCount());
        assertEquals(0, p.getWrongCount());
        // Completing all three cells posts the congratulations and starts the celebration at the
        // current game time.
        assertTrue(out.contains(CONGRATS) && HologramManager.isCelebrationActive(level.m_46467_()), out);
        set(0, Blocks.f_50016_.m_49966_());
        // Removing and then restoring a block after completion must not announce the project a
        // second time.
        p.updateWorldCompletion(level, 20);
        set(0, Blocks.f_50069_.m_49966_());
        out = TestHost.run("tick 6");
        assertEquals(3, p.getCompletedCount());
        assertFalse(out.contains(CONGRATS), out);
    }

    @Test
    void focusCyclesWrapsAndFollowsRemovalsAndPreview() {
        VoxelVolume one = row(Blocks.f_50069_.m_49966_());
        for (String n : new String[]{"a", "b", "c"}) HologramManager.addOrStartProject(n, ANCHOR, one, HologramManager.DisplayMode.OPAQUE, 0);
        // A newly added project takes focus, so the last one added, "c", is focused.
        assertEquals("c", HologramManager.getFocusedProject().getName());
        // Cycling forward from the last project wraps to the first, and cycling back from the
        // first wraps to index 2.
        HologramManager.cycleFocusedProject(1);
        assertEquals("a", HologramManager.getFocusedProject().getName());
        HologramManager.cycleFocusedProject(-1);
        assertEquals(2, HologramManager.getFocusedIndex());
        // Index 7 is out of range for three projects, so focus stays at 2.
        HologramManager.setFocusedIndex(7);
        assertEquals(2, HologramManager.getFocusedIndex());
        // Removing the focused last project moves focus to its predecessor, "b".
        HologramManager.removeProject(2);
        assertEquals("b", HologramManager.getFocusedProject().getName());
        HologramManager.toggleActive();
        assertTrue(HologramManager.isActive());
        HologramManager.setFocusedIndex(0);
        HologramManager.toggleActive();
        assertFalse(HologramManager.isActive());
        // A build preview switches projection and transform mode on and focuses a project with the
        // id "preview".
        HologramManager.startPreviewBuild(ANCHOR, one, 0);
        assertTrue(HologramManager.isActive() && HologramManager.isTransformMode());
        assertEquals("preview", HologramManager.getFocusedProject().getId());
        // Cancelling the preview returns focus to the project chosen before it, index 0 "a", and
        // leaves transform mode.
        HologramManager.cancelPlacement(Minecraft.m_91087_());
        assertEquals("a", HologramManager.getFocusedProject().getName());
        assertFalse(HologramManager.isTransformMode());
    }
}
