package com.example.blockfinder.architect.storage;

import com.example.blockfinder.BlockFinder;
import com.example.blockfinder.architect.model.VoxelVolume;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.StringReader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Named Architect Studio projects, one JSON file each under config/architect_projects:
 * {"sizeX", "sizeY", "sizeZ", "voxels": [{"x", "y", "z", "state"}]}, where state is the block
 * state string (e.g. minecraft:oak_stairs[facing=east]).
 */
public final class ArchitectProjectManager {
    public static final String AUTOSAVE_NAME = "autosave";
    private static final String EXTENSION = ".json";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private ArchitectProjectManager() {}

    private static Path getDir() {
        return FMLPaths.CONFIGDIR.get().resolve("architect_projects");
    }

    /**
     * The project name as a file name: trimmed, with every character other than letters, digits,
     * space, '-' and '_' replaced by '_'. Null for a blank name.
     */
    private static Path fileFor(String name) {
        String clean = name == null ? "" : name.trim().replaceAll("[^A-Za-z0-9 _-]", "_");
        return clean.isEmpty() ? null : getDir().resolve(clean + EXTENSION);
    }

    /**
     * Writes the canvas under the name, replacing a project of the same name. Returns false for a
     * blank name or a failed write (logged).
     */
    public static boolean save(String name, VoxelVolume volume) {
        Path file = fileFor(name);
        if (file == null) return false;
        JsonObject root = new JsonObject();
        root.addProperty("sizeX", volume.getSizeX());
        root.addProperty("sizeY", volume.getSizeY());
        root.addProperty("sizeZ", volume.getSizeZ());
        JsonArray voxels = new JsonArray();
        for (VoxelVolume.VoxelEntry v : volume.getAllVoxels()) {
            JsonObject o = new JsonObject();
            o.addProperty("x", v.x);
            o.addProperty("y", v.y);
            o.addProperty("z", v.z);
            o.addProperty("state", BlockStateParser.m_116769_(v.state));
            voxels.add(o);
        }
        root.add("voxels", voxels);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(root), StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            BlockFinder.LOGGER.error("Architect: could not save project {}", file, e);
            return false;
        }
    }

    /**
     * Saved project names, most recently saved first. Empty when the folder does not exist yet.
     */
    public static List<String> listProjects() {
        List<String> names = new ArrayList<>();
        Path dir = getDir();
        if (!Files.isDirectory(dir)) return names;
        try (Stream<Path> files = Files.list(dir)) {
            files.filter(p -> p.getFileName().toString().endsWith(EXTENSION))
                .sorted(Comparator.comparingLong(ArchitectProjectManager::modifiedTime).reversed())
                .forEach(p -> {
                    String f = p.getFileName().toString();
                    names.add(f.substring(0, f.length() - EXTENSION.length()));
                });
        } catch (IOException e) {
            BlockFinder.LOGGER.error("Architect: could not list projects in {}", dir, e);
        }
        return names;
    }

    private static long modifiedTime(Path p) {
        try {
            return Files.getLastModifiedTime(p).toMillis();
        } catch (IOException e) {
            return 0L;
        }
    }

    /**
     * Replaces the canvas with the project: its size, then its voxels. The file is read in full
     * first, so a missing or unreadable project returns false and leaves the canvas untouched.
     * Voxels whose state no longer parses are skipped.
     */
    public static boolean load(String name, VoxelVolume volume) {
        Path file = fileFor(name);
        if (file == null || !Files.exists(file)) return false;
        int sx, sy, sz;
        List<VoxelVolume.VoxelEntry> entries = new ArrayList<>();
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            sx = root.get("sizeX").getAsInt();
            sy = root.get("sizeY").getAsInt();
            sz = root.get("sizeZ").getAsInt();
            for (JsonElement el : root.getAsJsonArray("voxels")) {
                JsonObject o = el.getAsJsonObject();
                BlockState state = parseState(o.get("state").getAsString());
                if (state != null) {
                    entries.add(new VoxelVolume.VoxelEntry(o.get("x").getAsInt(), o.get("y").getAsInt(), o.get("z").getAsInt(), state));
                }
            }
        } catch (Exception e) {
            BlockFinder.LOGGER.error("Architect: could not load project {}", file, e);
            return false;
        }
        volume.clear();
        volume.resize(sx, sy, sz);
        for (VoxelVolume.VoxelEntry v : entries) {
            volume.setBlock(v.x, v.y, v.z, v.state);
        }
        return true;
    }

    private static BlockState parseState(String text) {
        try {
            return BlockStateParser.m_234691_(BuiltInRegistries.f_256975_.m_255303_(), new StringReader(text), false).f_234748_();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean delete(String name) {
        Path file = fileFor(name);
        try {
            return file != null && Files.deleteIfExists(file);
        } catch (IOException e) {
            BlockFinder.LOGGER.error("Architect: could not delete project {}", file, e);
            return false;
        }
    }

    /**
     * Saves the canvas under AUTOSAVE_NAME, overwriting the previous auto-save. An empty canvas is
     * skipped, so it never replaces a good auto-save.
     */
    public static void autoSave(VoxelVolume volume) {
        if (volume == null || volume.getVoxelCount() == 0) return;
        save(AUTOSAVE_NAME, volume);
    }
}
