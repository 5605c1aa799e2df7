package com.example.blockfinder.screen;

import com.example.blockfinder.BlockFinder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Colour themes of the Palette Studio and its modals. The chosen theme is kept in a one-line file
 * under the config directory, read once at client setup and written on every cycle.
 */
public class ThemeManager {

    /**
     * accentColor is the accent of borders, headings and hovered buttons; bgFillColor the dark
     * fill behind panels and title tabs; panelColor the fill of buttons and panels drawn on it.
     */
    public enum Theme {
        CYBER("gui.blockfinder.theme.cyber", 0xFF00E5FF, 0xFF080E18, 0xFF112033),
        EMBER("gui.blockfinder.theme.ember", 0xFFFF8A1F, 0xFF170C06, 0xFF2E1A0E),
        FOREST("gui.blockfinder.theme.forest", 0xFF4CDB6A, 0xFF07140B, 0xFF12291A),
        AMETHYST("gui.blockfinder.theme.amethyst", 0xFFB57BFF, 0xFF100A1A, 0xFF231634);

        public final String translationKey;
        public final int accentColor;
        public final int bgFillColor;
        public final int panelColor;

        Theme(String translationKey, int accentColor, int bgFillColor, int panelColor) {
            this.translationKey = translationKey;
            this.accentColor = accentColor;
            this.bgFillColor = bgFillColor;
            this.panelColor = panelColor;
        }
    }

    private static Theme currentTheme = Theme.CYBER;

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("blockpalettestudio-theme.txt");
    }

    /**
     * Loads the saved theme. A missing file or an unknown name keeps the first theme.
     */
    public static void init() {
        currentTheme = Theme.CYBER;
        Path f = file();
        if (!Files.exists(f)) return;
        try {
            String name = Files.readString(f, StandardCharsets.UTF_8).trim();
            for (Theme t : Theme.values()) {
                if (t.name().equalsIgnoreCase(name)) currentTheme = t;
            }
        } catch (IOException e) {
            BlockFinder.LOGGER.warn("BlockFinder: could not read theme file {}", f, e);
        }
    }

    public static Theme getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Moves to the next theme, wrapping after the last, and saves the choice at once.
     */
    public static void cycleTheme() {
        Theme[] all = Theme.values();
        currentTheme = all[(currentTheme.ordinal() + 1) % all.length];
        Path f = file();
        try {
            Files.createDirectories(f.getParent());
            Files.writeString(f, currentTheme.name(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            BlockFinder.LOGGER.warn("BlockFinder: could not save theme file {}", f, e);
        }
    }
}
