/*
 * The static block fills PRESETS through add, which wraps each short name's ids in a Preset whose
 * nameKey is that name under the "gui.blockfinder.preset." prefix.
 */
package com.example.blockfinder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Built-in palettes offered on the Presets tab, in display order. Loading one replaces the active
 * palette with the blocks its ids resolve to.
 */
public final class PresetPalettes {

    private PresetPalettes() {}

    public static final class Preset {
        public final String nameKey;
        public final List<String> blockIds;

        /**
         * Keeps the given list without copying; add always passes an unmodifiable one.
         */
        public Preset(String nameKey, List<String> blockIds) {
            this.nameKey = nameKey;
            this.blockIds = blockIds;
        }
    }

    /**
     * Keyed by the short name; iteration follows the order of the add calls below, so a preset
     * added last shows last.
     */
    public static final Map<String, Preset> PRESETS = new LinkedHashMap<>();

    static {
        add("medieval", "minecraft:cobblestone", "minecraft:stone_bricks", "minecraft:mossy_stone_bricks",
                "minecraft:cracked_stone_bricks", "minecraft:oak_planks", "minecraft:spruce_log");
        add("modern", "minecraft:white_concrete", "minecraft:light_gray_concrete", "minecraft:gray_concrete",
                "minecraft:black_concrete", "minecraft:glass", "minecraft:smooth_stone");
        add("desert", "minecraft:sandstone", "minecraft:red_sandstone", "minecraft:sand",
                "minecraft:terracotta", "minecraft:orange_terracotta", "minecraft:yellow_terracotta");
        add("nether", "minecraft:nether_bricks", "minecraft:netherrack", "minecraft:blackstone",
                "minecraft:basalt", "minecraft:obsidian", "minecraft:glowstone");
        add("forest", "minecraft:grass_block", "minecraft:moss_block", "minecraft:oak_leaves",
                "minecraft:oak_log", "minecraft:dirt", "minecraft:podzol");
    }

    private static void add(String name, String... blockIds) {
        // List.of rejects null ids and yields an unmodifiable list; a repeated name replaces the
        // earlier preset but keeps its first position.
        PRESETS.put(name, new Preset("gui.blockfinder.preset." + name, List.of(blockIds)));
    }
}
