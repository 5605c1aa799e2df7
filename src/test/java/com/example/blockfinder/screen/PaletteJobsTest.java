/*
 * Drives the palette studio (opened with K) through scripted keys and clicks, and checks the
 * active palette, saved palettes on disk, presets and the HUD bar. reset clears the screen's
 * static search state, the layout, the HUD flag and both palettes, and deletes the palettes JSON,
 * so a reload sees only what the running test saved. savePalette saves a named palette directly
 * and leaves the active palette empty.
 */
package com.example.blockfinder.screen;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.BlockFilter;
import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.PresetPalettes;
import com.example.blockfinder.TestHost;
import com.example.blockfinder.hud.HudPaletteOverlay;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Saving, saved cards, presets and the HUD bar through the host's keys and clicks. */
class PaletteJobsTest {

    @BeforeEach
    void reset() throws Exception {
        TestHost.boot();
        BlockFinderScreen.targetBlockOverride = BlockFinderScreen.targetBlock = BlockFinderScreen.gradientEndBlock = null;
        BlockFinderScreen.mode = BlockFinderScreen.HarmonyMode.SIMILAR;
        BlockFinderScreen.category = BlockFilter.Category.ALL;
        BlockFinderScreen.searchText = "";
        LayoutManager.isDesignMode = false;
        LayoutManager.resetDefaults();
        HudPaletteOverlay.enabled = false;
        PaletteManager.activePalette.clear();
        PaletteManager.savedPalettes.clear();
        // Without this, palettes saved by an earlier test would reappear when a test reloads from
        // disk.
        Files.deleteIfExists(TestHost.configDir().resolve("blockpalettestudio_palettes.json"));
    }

    /**
     * Prepends "minecraft:", so callers pass bare paths such as "stone".
     */
    static Block block(String id) {
        return BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_("minecraft:" + id));
    }

    static List<String> activeIds() {
        List<String> ids = new ArrayList<>();
        for (Block b : PaletteManager.activePalette) ids.add(BuiltInRegistries.f_256975_.m_7981_(b).toString());
        return ids;
    }

    /**
     * Fills the active palette because savePalette takes only a name and saves the active blocks;
     * clearing afterwards keeps the palette built for the save from leaking into the test.
     */
    static void savePalette(String name, String... ids) {
        PaletteManager.activePalette.clear();
        for (String id : ids) PaletteManager.activePalette.add(block(id));
        PaletteManager.savePalette(name);
        PaletteManager.activePalette.clear();
    }

    @Test
    void editedPaletteSavedByNameIsThereAfterRestart() {
        // Three results added, the second removed from the palette bar, saved as "mine".
        TestHost.run("key K", "click 39 17", "click 157 83", "click 175 83", "click 193 83", "click 35 250",
                "click 20 230", "key A ctrl", "type mine", "click 130 230", "key ESCAPE");
        List<String> ids = activeIds();
        // Three results were added and one removed, which leaves two.
        assertEquals(2, ids.size());

        PaletteManager.activePalette.clear();
        PaletteManager.savedPalettes.clear();
        // Clearing memory and then posting the client setup event reloads from disk, so the single
        // name and its ordered ids must have been persisted.
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        assertEquals(List.of("mine"), List.copyOf(PaletteManager.savedPalettes.keySet()));
        assertEquals(ids, PaletteManager.savedPalettes.get("mine"));

        // Loading the "mine" card from the saved tab restores the same ids in the same order.
        TestHost.run("key K", "click 100 17", "click 340 47");
        assertEquals(ids, activeIds());
    }

    @Test
    void savedCardsCopyDeletePickAndEdit() {
        savePalette("a", "stone", "glass");
        savePalette("b", "gold_block", "white_wool");
        TestHost.run("key K", "click 100 17", "click 390 47");
        // The copy control yields the card's ids joined by commas, in saved order.
        assertEquals("minecraft:stone,minecraft:glass", Minecraft.m_91087_().f_91068_.m_90876_());

        TestHost.run("click 440 47");
        // Reloading from disk shows that the delete was persisted and left only "b".
        PaletteManager.loadPalettes();
        assertEquals(List.of("b"), List.copyOf(PaletteManager.savedPalettes.keySet()));

        // Right click on a card's block adds it; left click makes it the target in the editor.
        TestHost.run("click 20 65 1");
        assertEquals(List.of("minecraft:gold_block"), activeIds());
        TestHost.run("click 20 65");
        assertEquals(block("gold_block"), BlockFinderScreen.targetBlock);

        // Loading card b leaves exactly b's ids, in order.
        TestHost.run("click 100 17", "click 340 47");
        assertEquals(List.of("minecraft:gold_block", "minecraft:white_wool"), activeIds());
    }

    @Test
    void presetCardLoadReplacesActivePalette() {
        // Bedrock is added first, so the assertion proves that loading replaces the palette rather
        // than appending to it.
        PaletteManager.activePalette.add(block("bedrock"));
        TestHost.run("key K", "click 170 17", "click 420 100");
        // The card clicked is the second preset in the iteration order of PRESETS.
        assertEquals(new ArrayList<>(PresetPalettes.PRESETS.values()).get(1).blockIds, activeIds());
    }

    @Test
    void hudBarToggledByItsHotkey() {
        PaletteManager.activePalette.addAll(List.of(block("stone"), block("glass")));
        // Splitting the transcript on "> key H" puts the first press's output in shows[1] and the
        // second press's in shows[2].
        String[] shows = TestHost.run("key H", "show", "key H", "show").split("> key H");
        assertTrue(shows[1].contains("Palette HUD on") && shows[1].contains(": Palette\n"), shows[1]);
        assertTrue(shows[1].contains(": minecraft:stone") && shows[1].contains(": minecraft:glass"), shows[1]);
        assertTrue(shows[2].contains("Palette HUD off") && !shows[2].contains("minecraft:stone"), shows[2]);
    }
}
