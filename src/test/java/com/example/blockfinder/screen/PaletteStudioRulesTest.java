/*
 * Checks the palette studio's rules directly on BlockFinderScreen's static state: target hues per
 * harmony mode, gradient steps, match order, the category and text filters, reading the theme and
 * layout files back, and design-mode drags. reset and the helpers come from PaletteStudioJobsTest
 * through a static import, so each test starts from default state and theme.
 */
package com.example.blockfinder.screen;

import static com.example.blockfinder.screen.PaletteStudioJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.BlockFilter;
import com.example.blockfinder.ColorAnalyzer;
import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.TestHost;
import com.example.blockfinder.screen.BlockFinderScreen.HarmonyMode;

import java.awt.Color;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PaletteStudioRulesTest {

    @BeforeEach
    void setUp() throws Exception {
        reset();
    }

    @Test
    void harmonyTargetsPerModeAndGradientBetweenTwoBlocks() {
        Block gold = block("gold_block");
        BlockFinderScreen.targetBlock = gold;
        Color base = ColorAnalyzer.BLOCK_COLOR_CACHE.get(gold);
        // Expected hue offsets as fractions of the wheel: 1/12 is 30 degrees, so analogous is plus
        // and minus 30 degrees, triadic 120 and 240, split complementary 150 and 210, and
        // monochromatic keeps the hue in both of its colours.
        Map<HarmonyMode, float[]> turns = Map.of(HarmonyMode.SIMILAR, new float[]{0},
                HarmonyMode.COMPLEMENTARY, new float[]{.5f}, HarmonyMode.ANALOGOUS, new float[]{1 / 12f, 11 / 12f},
                HarmonyMode.TRIADIC, new float[]{1 / 3f, 2 / 3f}, HarmonyMode.SPLIT_COMPLEMENTARY, new float[]{5 / 12f, 7 / 12f},
                HarmonyMode.MONOCHROMATIC, new float[]{0, 0});
        turns.forEach((m, t) -> {
            BlockFinderScreen.mode = m;
            List<Color> cs = BlockFinderScreen.targetColors();
            assertEquals(t.length, cs.size(), m.name());
            for (int i = 0; i < t.length; i++) {
                // Wraps the hue error into the range -0.5 to 0.5; for example, target 0.95, base
                // 0.05 and turn 11/12: 0.95-0.05-0.9167 = -0.0167, %1 stays -0.0167, +1.5 gives
                // 1.4833, %1 gives 0.4833, and -0.5 gives -0.0167, whose absolute value passes
                // under 0.02.
                float d = Math.abs(((hue(cs.get(i)) - hue(base) - t[i]) % 1 + 1.5f) % 1 - .5f);
                assertTrue(d < 0.02f, m + " " + i);
            }
        });
        BlockFinderScreen.mode = HarmonyMode.MONOCHROMATIC;
        // The monochromatic colour keeps the base hue yet differs from the base colour, so it
        // varies something other than hue.
        assertNotEquals(base, BlockFinderScreen.targetColors().get(0));
        BlockFinderScreen.mode = HarmonyMode.GRADIENT;
        // Gradient mode with no end block yields only the base colour.
        assertEquals(List.of(base), BlockFinderScreen.targetColors());
        Color end = ColorAnalyzer.BLOCK_COLOR_CACHE.get(block("lapis_ore"));
        // A button-2 click on the lapis result sets it as the gradient end and keeps gold as the
        // target; the five steps then approach the end colour one after another.
        String out = TestHost.run("key K", "click 30 16", "click 400 40", "type lapis", "click 157 83 2", "show");
        assertEquals(block("lapis_ore"), BlockFinderScreen.gradientEndBlock);
        assertEquals(gold, BlockFinderScreen.targetBlock);
        List<Color> steps = BlockFinderScreen.targetColors();
        assertEquals(5, steps.size());
        for (int i = 1; i < 5; i++) {
            assertTrue(ColorAnalyzer.hsbDistance(steps.get(i), end) < ColorAnalyzer.hsbDistance(steps.get(i - 1), end));
        }
        assertTrue(out.contains("item @13,69: minecraft:lapis_ore"));
        // A button-1 click on a result makes it the target without adding it to the palette.
        TestHost.run("click 157 83 1");
        assertEquals(block("lapis_ore"), BlockFinderScreen.targetBlock);
        assertTrue(PaletteManager.activePalette.isEmpty());
        // Two plain clicks leave lapis_ore in the palette exactly once.
        TestHost.run("click 157 83", "click 157 83");
        assertEquals(List.of(block("lapis_ore")), PaletteManager.activePalette);
    }

    @Test
    void matchesAreNearestFirstAndFilteredByCategoryAndText() {
        BlockFinderScreen.targetBlock = block("gold_block");
        BlockFinderScreen.mode = HarmonyMode.TRIADIC;
        List<Color> targets = BlockFinderScreen.targetColors();
        List<Block> all = BlockFinderScreen.findMatches();
        // With no category or text filter, every block in the colour cache is returned.
        assertEquals(ColorAnalyzer.BLOCK_COLOR_CACHE.size(), all.size());
        // Each block's distance is its minimum over all target colours, and these must never
        // decrease along the list.
        float prev = 0;
        for (Block b : all) {
            float d = Float.MAX_VALUE;
            for (Color t : targets) d = Math.min(d, ColorAnalyzer.hsbDistance(ColorAnalyzer.BLOCK_COLOR_CACHE.get(b), t));
            assertTrue(d >= prev);
            prev = d;
        }
        BlockFinderScreen.category = BlockFilter.Category.ORES;
        // The surrounding spaces and upper case do not stop matches, and with ORES only these
        // three blocks remain.
        BlockFinderScreen.searchText = " BLOCK ";
        assertEquals(Set.of(block("iron_block"), block("gold_block"), block("diamond_block")), Set.copyOf(BlockFinderScreen.findMatches()));
        BlockFinderScreen.category = BlockFilter.Category.ALL;
        // "block of" matches gold_block although its id does not contain that text, so the search
        // also looks at the display name.
        BlockFinderScreen.searchText = "block of";
        assertTrue(BlockFinderScreen.findMatches().contains(block("gold_block")));
        // With no target, results come in id order, so black_concrete is first and yellow_concrete
        // last.
        BlockFinderScreen.targetBlock = null;
        BlockFinderScreen.searchText = "concrete";
        List<Block> byId = BlockFinderScreen.findMatches();
        assertEquals(block("black_concrete"), byId.get(0));
        assertEquals(block("yellow_concrete"), byId.get(byId.size() - 1));
        BlockFinderScreen.searchText = "zzz";
        // A search with no matches draws the results.none message.
        assertTrue(TestHost.run("key K", "click 30 16", "show").contains(tr("gui.blockfinder.results.none")));
    }

    @Test
    void themeAndLayoutFilesAreReadBackAndDamagedEntriesSkipped() throws Exception {
        // The lower-case "forest" is accepted, and three cycles from FOREST reach EMBER.
        Files.writeString(TestHost.configDir().resolve("blockpalettestudio-theme.txt"), "forest\n");
        restart();
        assertEquals(ThemeManager.Theme.FOREST, ThemeManager.getCurrentTheme());
        for (int i = 0; i < 3; i++) ThemeManager.cycleTheme();
        assertEquals(ThemeManager.Theme.EMBER, ThemeManager.getCurrentTheme());
        // An unknown theme name falls back to CYBER.
        Files.writeString(TestHost.configDir().resolve("blockpalettestudio-theme.txt"), "NEON");
        restart();
        assertEquals(ThemeManager.Theme.CYBER, ThemeManager.getCurrentTheme());
        // controls.x cannot be parsed, so the controls offset stays 0,0 even though controls.y is
        // valid, while results keeps its negative y of -9.
        Files.writeString(TestHost.configDir().resolve("blockpalettestudio-layout.properties"),
                "controls.x=abc\ncontrols.y=5\nresults.x=7\nresults.y=-9\n");
        restart();
        assertArrayEquals(new int[]{0, 0}, LayoutManager.getOffset(LayoutManager.CONTROLS));
        assertArrayEquals(new int[]{7, -9}, LayoutManager.getOffset(LayoutManager.RESULTS));
    }

    @Test
    void designModeDragMovesOnlyThatPanelAndOnlyInDesignMode() {
        // Outside design mode the drag does not move the controls, and the click at 80,95 still
        // switches the mode to COMPLEMENTARY.
        TestHost.run("key K", "click 30 16", "drag 50 40 80 60", "click 80 95");
        assertArrayEquals(new int[]{0, 0}, LayoutManager.getOffset(LayoutManager.CONTROLS));
        assertEquals(HarmonyMode.COMPLEMENTARY, BlockFinderScreen.mode);
        LayoutManager.isDesignMode = true;
        // In design mode the click at 20,110 does not change the mode, and the drag moves only the
        // palette panel, by 0,-40.
        TestHost.run("click 20 110", "drag 300 240 300 200");
        assertEquals(HarmonyMode.COMPLEMENTARY, BlockFinderScreen.mode);
        assertArrayEquals(new int[]{0, -40}, LayoutManager.getOffset(LayoutManager.PALETTE));
        assertArrayEquals(new int[]{0, 0}, LayoutManager.getOffset(LayoutManager.CONTROLS));
        // A drag of -550,-540 is clamped, leaving the controls at -8,0.
        TestHost.run("drag 50 40 -500 -500");
        assertArrayEquals(new int[]{-8, 0}, LayoutManager.getOffset(LayoutManager.CONTROLS));
        assertArrayEquals(new int[]{0, 0}, LayoutManager.getOffset(LayoutManager.RESULTS));
    }
}
