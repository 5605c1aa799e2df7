/*
 * Drives PaletteManager through a palette file written straight into the config directory. The
 * test loads the file, copies one palette into the active list, saves it back and reloads it, then
 * loads a damaged file.
 */
package com.example.blockfinder;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class PaletteManagerTest {

    @Test
    void overwriteKeepsOrderUnknownIdsSkippedDamagedFileGivesNone() throws Exception {
        TestHost.boot();
        Path file = TestHost.configDir().resolve("blockpalettestudio_palettes.json");
        // Palette one mixes a registered id, an id from an absent mod, a string that is not a
        // valid id, and air. Palette two is empty.
        Files.writeString(file, "{\"one\":[\"minecraft:stone\",\"othermod:gone\",\"Not An Id!\",\"minecraft:air\"],\"two\":[]}");
        PaletteManager.loadPalettes();
        PaletteManager.activePalette.clear();
        PaletteManager.loadPaletteToActive("one");
        // Only the two registered ids reach the active palette, in file order, and the other two
        // are dropped without an error.
        assertEquals(List.of(BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_("minecraft:stone")),
                BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_("minecraft:air"))), PaletteManager.activePalette);

        PaletteManager.savePalette("one");
        PaletteManager.loadPalettes();
        // Saving one rewrites it without the dropped ids, and the palette order from the file is
        // kept.
        assertEquals(List.of("one", "two"), List.copyOf(PaletteManager.savedPalettes.keySet()));
        assertEquals(List.of("minecraft:stone", "minecraft:air"), PaletteManager.savedPalettes.get("one"));

        Files.writeString(file, "{\"one\": [");
        PaletteManager.loadPalettes();
        // A truncated file loads as no palettes at all.
        assertTrue(PaletteManager.savedPalettes.isEmpty());
        // The file and the active palette are emptied so that other tests see neither.
        Files.delete(file);
        PaletteManager.activePalette.clear();
    }
}
