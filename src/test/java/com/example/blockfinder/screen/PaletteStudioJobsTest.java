/*
 * Covers the palette studio screen's tabs, eyedropper, harmony search, help text, settings and
 * wall preview, reading results from the host's "show" transcript. reset is static so that
 * PaletteStudioRulesTest can reuse it, together with block, tr, grid and hue, through a static
 * import. It clears the screen's static state and deletes the theme file before restarting, so
 * each test starts from the default theme. grid extracts the block ids drawn inside the result
 * area of the last show.
 */
package com.example.blockfinder.screen;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.BlockFilter;
import com.example.blockfinder.ColorAnalyzer;
import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.TestHost;
import com.example.blockfinder.simulator.WallSimulator;

import java.awt.Color;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PaletteStudioJobsTest {

    static void reset() throws Exception {
        TestHost.boot();
        BlockFinderScreen.targetBlockOverride = null;
        BlockFinderScreen.targetBlock = BlockFinderScreen.gradientEndBlock = null;
        BlockFinderScreen.mode = BlockFinderScreen.HarmonyMode.SIMILAR;
        BlockFinderScreen.category = BlockFilter.Category.ALL;
        BlockFinderScreen.searchText = "";
        PaletteManager.activePalette.clear();
        LayoutManager.isDesignMode = false;
        LayoutManager.resetDefaults();
        Files.deleteIfExists(TestHost.configDir().resolve("blockpalettestudio-theme.txt"));
        // The restart comes after the theme file is deleted, so the reload finds no saved theme.
        restart();
        TestHost.run("tick");
    }

    /**
     * Posting the client setup event reruns the mod's loading; the tests rely on it to read the
     * theme, layout and palette files back.
     */
    static void restart() {
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
    }

    /**
     * Unlike PaletteJobsTest.block, this expects a full namespaced id.
     */
    static Block block(String id) {
        return BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_(id));
    }

    static String tr(String key) {
        return Component.m_237115_(key).getString();
    }

    /** Block ids drawn in the result grid, in order. */
    static List<String> grid(String out) {
        List<String> ids = new ArrayList<>();
        // Only text after the last "> show" is scanned, so output from earlier shows in the same
        // run is ignored.
        Matcher m = Pattern.compile("item @(\\d+),(\\d+): (\\S+)").matcher(out.substring(out.lastIndexOf("> show")));
        while (m.find()) {
            int x = Integer.parseInt(m.group(1)), y = Integer.parseInt(m.group(2));
            // Keeps items with x at least 148 and y from 70 up to 199; for example "item @157,83:
            // minecraft:stone" is kept, while "item @13,49: ..." is dropped.
            if (x >= 148 && y >= 70 && y < 200) ids.add(m.group(3));
        }
        return ids;
    }

    static float hue(Color c) {
        // Returns the hue component, a fraction of the colour wheel.
        return Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null)[0];
    }

    @BeforeEach
    void setUp() throws Exception {
        reset();
    }

    @Test
    void hotkeyOpensStudioAndTabsSwitch() {
        TestHost.run("key K");
        assertInstanceOf(BlockFinderScreen.class, Minecraft.m_91087_().f_91080_);
        String presets = TestHost.run("click 170 16", "show");
        assertTrue(presets.contains(tr("gui.blockfinder.load")));
        assertFalse(presets.contains(tr("gui.blockfinder.mode.triadic")));
        String help = TestHost.run("click 230 16", "show");
        assertTrue(help.contains(tr("gui.blockfinder.help.modes")));
        assertFalse(help.contains(tr("gui.blockfinder.load")));
        assertTrue(TestHost.run("click 30 16", "show").contains(tr("gui.blockfinder.mode.triadic")));
    }

    @Test
    void eyedropperOpensStudioWithTarget() {
        TestHost.run("key K", "click 230 16", "key ESCAPE");
        String out = TestHost.run("look 3 64 0", "key I", "show");
        assertTrue(out.contains("[chat] " + Component.m_237110_("gui.blockfinder.eyedropper_picked", block("gold_block").m_49954_()).getString()));
        assertInstanceOf(BlockFinderScreen.class, Minecraft.m_91087_().f_91080_);
        assertTrue(out.contains("item @13,49: minecraft:gold_block"));
        assertEquals("minecraft:gold_block", grid(out).get(0));
        // The eyedropper leaves targetBlockOverride unset.
        assertNull(BlockFinderScreen.targetBlockOverride);
    }

    @Test
    void harmonySearchFilteredByCategoryAndText() {
        // After the eyedropper, the click at 80,95 changes the search, and the first result's hue
        // must fall between 0.45 and 0.75.
        List<String> comp = grid(TestHost.run("look 3 64 0", "key I", "click 80 95", "show"));
        float h = hue(ColorAnalyzer.BLOCK_COLOR_CACHE.get(block(comp.get(0))));
        assertTrue(h > 0.45f && h < 0.75f, comp.get(0));
        // The click at 205,60 picks a category in which every result must match ORES.
        List<String> ores = grid(TestHost.run("click 205 60", "show"));
        assertFalse(ores.isEmpty());
        for (String id : ores) assertTrue(BlockFilter.matches(block(id), BlockFilter.Category.ORES), id);
        // Another category click, then typing "wool" into the field at 400,40, must give more than
        // three results, all with "wool" in their id.
        List<String> wool = grid(TestHost.run("click 150 60", "click 400 40", "type wool", "show"));
        assertTrue(wool.size() > 3);
        for (String id : wool) assertTrue(id.contains("wool"), id);
        // The click at 20,110 must change the result list.
        assertNotEquals(grid(TestHost.run("click 20 110", "show")), wool);
    }

    @Test
    void helpTabShowsHelpText() {
        String out = TestHost.run("key K", "click 230 16", "show");
        for (String k : new String[]{"p1", "controls", "c1", "modes", "m1"}) {
            String first = tr("gui.blockfinder.help." + k);
            // Only the first min(12, length) characters of each help string are searched for.
            assertTrue(out.contains(first.substring(0, Math.min(12, first.length()))), k);
        }
    }

    @Test
    void settingsThemeDesignModeAndReset() {
        // With no theme file present, the theme is CYBER.
        assertEquals(ThemeManager.Theme.CYBER, ThemeManager.getCurrentTheme());
        TestHost.run("key K", "click 100 16", "click 460 14", "click 200 105");
        assertEquals(ThemeManager.Theme.EMBER, ThemeManager.getCurrentTheme());
        restart();
        // EMBER survives a restart, so the theme choice was written to the theme file.
        assertEquals(ThemeManager.Theme.EMBER, ThemeManager.getCurrentTheme());
        TestHost.run("click 320 84", "click 460 14", "click 200 130");
        assertTrue(LayoutManager.isDesignMode);
        assertTrue(TestHost.run("show").contains(tr("gui.blockfinder.mode.similar")));
        // The drag happens in design mode, and the second toggle then turns design mode off.
        TestHost.run("drag 50 40 80 60", "click 460 14", "click 200 130");
        assertFalse(LayoutManager.isDesignMode);
        // The offset is reset in memory only; after the restart it is 30,20 again, so the drag was
        // saved to disk and setOffset alone does not save.
        LayoutManager.setOffset(LayoutManager.CONTROLS, 0, 0);
        restart();
        assertArrayEquals(new int[]{30, 20}, LayoutManager.getOffset(LayoutManager.CONTROLS));
        // With the 30,20 offset, the target label is drawn at 42,57.
        assertTrue(TestHost.run("show").contains("@42,57: " + tr("gui.blockfinder.target")));
        // The control at 200,156 resets the layout, and the restart shows that the reset was saved
        // as 0,0.
        TestHost.run("click 460 14", "click 200 130", "click 460 14", "click 200 156");
        restart();
        assertArrayEquals(new int[]{0, 0}, LayoutManager.getOffset(LayoutManager.CONTROLS));
    }

    @Test
    void wallPreview() {
        // Sets noise mode, the 3D view and an 8x8 wall directly, before the screen opens.
        WallSimulator.currentMode = WallSimulator.WallPatternMode.NOISE;
        WallSimulator.currentViewType = WallSimulator.ViewType.DIORAMA_3D;
        WallSimulator.setDimensions(8, 8);
        PaletteManager.activePalette.addAll(List.of(block("gold_block"), block("yellow_wool"), block("lapis_ore")));
        assertTrue(TestHost.run("key K", "click 30 16", "click 220 228", "show").contains(tr("gui.blockfinder.wall.title.3d")));
        // In the 2D view, the click at 157,83 lands on the preview, so the palette stays at 3; an
        // 8x8 wall draws 64 sprites.
        String flat = TestHost.run("click 100 30", "click 157 83", "show");
        assertEquals(3, PaletteManager.activePalette.size());
        assertTrue(flat.contains(tr("gui.blockfinder.wall.title.2d")));
        assertEquals(64, flat.split("sprite @").length - 1);
        // Two clicks on the pattern control move the mode from NOISE to RANDOM.
        TestHost.run("click 190 30", "click 190 30");
        assertEquals(WallSimulator.WallPatternMode.RANDOM, WallSimulator.currentMode);
        // Changing the width to 5 gives 5x8 = 40 sprites.
        String narrow = TestHost.run("click 268 30", "key BACKSPACE", "type 5", "show");
        assertEquals(40, narrow.split("sprite @").length - 1);
        // Two clicks at 360,30 set the wall to 16x16.
        TestHost.run("click 360 30", "click 360 30");
        assertEquals(16, WallSimulator.wallWidth);
        assertEquals(16, WallSimulator.wallHeight);
        long seed = WallSimulator.seed;
        TestHost.run("click 100 250", "click 270 250");
        assertNotEquals(seed, WallSimulator.seed);
        // The copy control yields the active palette's ids joined by commas.
        assertEquals("minecraft:gold_block,minecraft:yellow_wool,minecraft:lapis_ore", Minecraft.m_91087_().f_91068_.m_90876_());
        // The control at 360,250 leaves the 2D preview while lapis_ore stays listed.
        String we = TestHost.run("click 360 250", "show");
        assertFalse(we.contains(tr("gui.blockfinder.wall.title.2d")));
        assertTrue(we.contains("lapis_ore"));
        // Back on the studio, the same 157,83 click hits a grid result and adds it, making 4.
        TestHost.run("key ESCAPE", "click 157 83");
        assertEquals(4, PaletteManager.activePalette.size());
    }
}
