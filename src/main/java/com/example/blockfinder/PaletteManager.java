package com.example.blockfinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The palette being edited and the palettes saved by name. Saved palettes hold block ids, keep
 * their insertion order and live in one JSON file under the config directory.
 */
public class PaletteManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "blockpalettestudio_palettes.json";

    /** Blocks of the palette being edited; the studio, HUD, wall preview and exporter share it. */
    public static final List<Block> activePalette = new ArrayList<>();
    /** Saved palettes by name, as block ids, in the order they were first saved. */
    public static final Map<String, List<String>> savedPalettes = new LinkedHashMap<>();

    private static Path getFile() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }

    /**
     * Replaces savedPalettes with the file's contents. A missing file leaves no saved palettes; an
     * unreadable one is logged and leaves them empty too.
     */
    public static void loadPalettes() {
        savedPalettes.clear();
        Path file = getFile();
        if (!Files.exists(file)) return;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Map<String, List<String>> loaded = GSON.fromJson(reader, new TypeToken<LinkedHashMap<String, List<String>>>() {}.getType());
            if (loaded != null) {
                // Entries with a null list are dropped so readers never see one.
                loaded.forEach((name, ids) -> { if (ids != null) savedPalettes.put(name, new ArrayList<>(ids)); });
            }
        } catch (Exception e) {
            BlockFinder.LOGGER.error("BlockFinder: Could not read saved palettes from {}", file, e);
        }
    }

    private static void savePalettes() {
        Path file = getFile();
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(savedPalettes, writer);
            }
        } catch (Exception e) {
            BlockFinder.LOGGER.error("BlockFinder: Could not write saved palettes to {}", file, e);
        }
    }

    /**
     * Stores the active palette's block ids under the name and writes the file. Saving under an
     * existing name overwrites that palette and keeps its place in the order.
     */
    public static void savePalette(String name) {
        List<String> ids = new ArrayList<>();
        for (Block b : activePalette) {
            ids.add(BuiltInRegistries.f_256975_.m_7981_(b).toString());
        }
        savedPalettes.put(name, ids);
        savePalettes();
    }

    /**
     * Replaces the active palette with the saved one. Ids the registry does not know are skipped;
     * air stays, since the WorldEdit export uses it as a pattern entry.
     */
    public static void loadPaletteToActive(String name) {
        List<String> ids = savedPalettes.get(name);
        if (ids == null) return;
        activePalette.clear();
        for (String id : ids) {
            ResourceLocation loc = ResourceLocation.m_135820_(id);
            if (loc == null) continue;
            Block b = BuiltInRegistries.f_256975_.m_7745_(loc);
            // An unknown id may come back as the registry's default (air), so the block's own id
            // must match the one asked for.
            if (b != null && BuiltInRegistries.f_256975_.m_7981_(b).equals(loc)) activePalette.add(b);
        }
    }

    public static void deletePalette(String name) {
        if (savedPalettes.remove(name) != null) savePalettes();
    }
}
