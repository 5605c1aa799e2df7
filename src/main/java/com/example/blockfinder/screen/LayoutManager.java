package com.example.blockfinder.screen;

import com.example.blockfinder.BlockFinder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Positions of the Palette Studio's editor panels, kept as offsets from their default places so
 * that they follow any window size. While design mode is on the user drags the panels; turning it
 * off saves them to a small file under the config directory, which init reads at client setup.
 */
public class LayoutManager {

    public static final String CONTROLS = "controls";
    public static final String RESULTS = "results";
    public static final String PALETTE = "palette";
    public static final String[] PANELS = {CONTROLS, RESULTS, PALETTE};

    public static boolean isDesignMode = false;

    /**
     * Panel name to {dx, dy}. A panel without an entry sits at its default place.
     */
    private static final Map<String, int[]> offsets = new LinkedHashMap<>();

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("blockpalettestudio-layout.properties");
    }

    public static int[] getOffset(String panel) {
        int[] o = offsets.get(panel);
        return o == null ? new int[]{0, 0} : new int[]{o[0], o[1]};
    }

    public static void setOffset(String panel, int dx, int dy) {
        offsets.put(panel, new int[]{dx, dy});
    }

    /**
     * Reads the saved offsets, replacing the ones in memory. Entries that do not parse are
     * skipped, so a damaged line only loses that panel's position.
     */
    public static void init() {
        offsets.clear();
        Path f = file();
        if (!Files.exists(f)) return;
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
            p.load(r);
        } catch (IOException e) {
            BlockFinder.LOGGER.warn("BlockFinder: could not read layout file {}", f, e);
            return;
        }
        for (String panel : PANELS) {
            try {
                String x = p.getProperty(panel + ".x"), y = p.getProperty(panel + ".y");
                if (x != null && y != null) setOffset(panel, Integer.parseInt(x.trim()), Integer.parseInt(y.trim()));
            } catch (NumberFormatException ignored) {}
        }
    }

    public static void save() {
        Properties p = new Properties();
        for (Map.Entry<String, int[]> e : offsets.entrySet()) {
            p.setProperty(e.getKey() + ".x", String.valueOf(e.getValue()[0]));
            p.setProperty(e.getKey() + ".y", String.valueOf(e.getValue()[1]));
        }
        Path f = file();
        try {
            Files.createDirectories(f.getParent());
            try (Writer w = Files.newBufferedWriter(f, StandardCharsets.UTF_8)) {
                p.store(w, "Palette Studio panel offsets");
            }
        } catch (IOException e) {
            BlockFinder.LOGGER.warn("BlockFinder: could not save layout file {}", f, e);
        }
    }

    /**
     * Puts every panel back at its default place and saves that at once.
     */
    public static void resetDefaults() {
        offsets.clear();
        save();
    }
}
