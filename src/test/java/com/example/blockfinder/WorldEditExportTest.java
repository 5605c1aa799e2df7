/*
 * Exercises the WorldEdit export modal through host clicks and the exporter's static settings.
 * reset sets the layout, the exporter and the palette back to fixed values before each test. Each
 * test fills the shared active palette, opens the modal with OPEN and clicks controls at fixed
 * screen points. It then reads the clipboard and the printed chat and command lines. The weight
 * test also calls the exporter directly and compares the whole percentages it derives.
 */
package com.example.blockfinder;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.screen.LayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The WorldEdit export modal (at 60,2 on the 480x270 screen) and the exporter's rules. */
class WorldEditExportTest {

    /**
     * The fixed coordinates here and in every test hold only while panels sit at their default
     * places, which reset ensures.
     */
    static final String OPEN = "click 300 230";

    @BeforeEach
    void reset() {
        TestHost.boot();
        // With design mode off and every offset cleared, the click points land on the same
        // controls in each test.
        LayoutManager.isDesignMode = false;
        LayoutManager.resetDefaults();
        // The exporter keeps its settings in static fields that outlive a test, so each is set to
        // the start value the expected strings assume.
        WorldEditExporter.activeCommand = WorldEditExporter.CommandType.SET;
        WorldEditExporter.includePercentages = true;
        WorldEditExporter.includeNamespace = false;
        WorldEditExporter.brushRadius = WorldEditExporter.brushHeight = 5;
        WorldEditExporter.blockWeights.clear();
        PaletteManager.activePalette.clear();
        TestHost.run("key K", "click 39 17");
    }

    /**
     * Appends to the shared active palette and returns that same list, so callers see later
     * changes to it.
     */
    static List<Block> palette(String... ids) {
        for (String id : ids) {
            PaletteManager.activePalette.add(BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_("minecraft:" + id)));
        }
        return PaletteManager.activePalette;
    }

    static String clipboard() {
        return Minecraft.m_91087_().f_91068_.m_90876_();
    }

    @Test
    void weightedSetIsCopiedAndRunAsThePlayersCommand() {
        palette("stone", "dirt");
        String out = TestHost.run(OPEN, "click 186 68", "click 150 162", "click 350 120");
        // 67 and 33 are two-thirds and one-third rounded to whole percents.
        assertEquals("//set 67%stone,33%dirt", clipboard());
        assertTrue(out.contains("[chat] WorldEdit command copied"), out);
        // The same command string is both copied and sent as the player's command.
        assertTrue(out.contains("[command] sent command //set 67%stone,33%dirt"), out);
    }

    @Test
    void modalOrderFluidsFlagsBrushSizeAndEveryCommandForm() {
        palette("stone", "dirt");
        // Stone moved right, air added twice (kept once), water, lava; percent off, namespace on.
        TestHost.run(OPEN, "click 200 68", "click 290 50", "click 290 50", "click 320 50", "click 350 50",
                "click 80 120", "click 150 120", "click 150 182");
        // With percentages off and namespaces on, each id keeps its minecraft: prefix and air
        // appears once though it was added twice.
        assertEquals("//walls minecraft:dirt,minecraft:stone,minecraft:air,minecraft:water,minecraft:lava", clipboard());

        TestHost.run("click 150 120", "click 236 120", "click 254 120");
        // Each expected command below uses bare names without percentages, in the order set above.
        String p = "dirt,stone,air,water,lava";
        // Each entry is a click point and the clipboard text it must give, and a one-element entry
        // is clicked without a check. Brush and cylinder sizes read 6 and 4, changed from the 5
        // and 5 set in reset.
        String[][] pages = {
                {"150 162", "//set " + p}, {"320 162", "//replace " + p}, {"150 182", "//walls " + p},
                {"320 182", "//outline " + p}, {"150 202", "//overlay " + p}, {"320 202", "//line " + p},
                {"402 140"}, {"150 162", "/brush sphere " + p + " 6"}, {"320 162", "/brush cylinder " + p + " 6 4"},
                {"150 182", "//cyl " + p + " 6 4"}, {"320 182", "//hcyl " + p + " 6 4"},
                {"150 202", "//sphere " + p + " 6"}, {"320 202", "//hsphere " + p + " 6"}, {"200 245", p}};
        for (String[] c : pages) {
            TestHost.run("click " + c[0]);
            // The click point is the assertion message, naming the button whose command differed.
            if (c.length > 1) assertEquals(c[1], clipboard(), c[0]);
        }
    }

    @Test
    void blockPageClampsWhenItsLastBlockIsRemoved() {
        palette("stone", "dirt", "glass", "sand", "bricks", "obsidian", "gold_block");
        // Seven blocks need two pages, and after the click at 406 50 the counter reads 2/2.
        assertTrue(TestHost.run(OPEN, "click 406 50", "show").contains(": 2/2\n"));
        String out = TestHost.run("click 108 68", "show");
        assertEquals(6, PaletteManager.activePalette.size());
        // Once a block is removed, the six left need no second page, so the view must fall back
        // and stone is shown first.
        assertFalse(out.contains("/2\n"), out);
        assertTrue(out.contains("item @68,61: minecraft:stone"), out);
    }

    @Test
    void weightPresetsGiveWholePercentagesSummingTo100() {
        List<Block> p = new ArrayList<>(palette("stone", "dirt", "glass"));
        // Three equal shares are 33.33 each, and the spare point goes to the first block, giving
        // 34, 33, 33.
        assertEquals(List.of(34, 33, 33), pcts(p));
        // Stone is added again and sand once, giving five entries. Yet every result below has four
        // values, so a repeated block counts once.
        p.add(p.get(0));
        p.add(BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_("minecraft:sand")));
        WorldEditExporter.applyDominantWeights(p);
        // Dominant weighting gives the first block 75 and splits the other 25 as 9, 8, 8.
        assertEquals(List.of(75, 9, 8, 8), pcts(p));
        WorldEditExporter.applyCascadingWeights(p);
        assertEquals(List.of(40, 30, 20, 10), pcts(p));
        WorldEditExporter.applyRandomWeights(p);
        // Random weights stay within 1 to 5 for each distinct block, yet the rounded shares still
        // total exactly 100.
        for (Block b : WorldEditExporter.getValidBlocks(p)) assertTrue(WorldEditExporter.getWeight(b) >= 1 && WorldEditExporter.getWeight(b) <= 5);
        assertEquals(100, pcts(p).stream().mapToInt(Integer::intValue).sum());
        WorldEditExporter.applyEqualWeights(p);
        assertEquals(List.of(25, 25, 25, 25), pcts(p));

        WorldEditExporter.decrementWeight(p.get(0));
        assertEquals(1, WorldEditExporter.getWeight(p.get(0)));
        // A share rounding to 0% leaves the block out of the percentage pattern only.
        WorldEditExporter.blockWeights.put(p.get(0), 1000);
        List<Block> two = p.subList(0, 2);
        // Against stone's 1000, dirt's share is far below half a percent, so only stone remains.
        assertEquals("100%stone", WorldEditExporter.buildFullCommand(WorldEditExporter.CommandType.RAW_PATTERN, two, true, false, 5, 5));

        // An empty block list gives an empty command rather than a bare //set.
        assertEquals("", WorldEditExporter.buildFullCommand(WorldEditExporter.CommandType.SET, List.of(), true, false, 5, 5));
        PaletteManager.activePalette.clear();
        String out = TestHost.run(OPEN, "click 150 162", "click 350 120");
        assertFalse(out.contains("[command]"), out);
        // With no blocks, copy and run only post a chat notice and send no command.
        assertTrue(out.contains("[chat] Nothing to copy or run"), out);
    }

    static List<Integer> pcts(List<Block> p) {
        // The values are read in map iteration order, which the list assertions above take to
        // follow palette order.
        Map<Block, Integer> m = WorldEditExporter.calculatePercentages(p);
        return new ArrayList<>(m.values());
    }
}
