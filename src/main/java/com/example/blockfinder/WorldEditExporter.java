package com.example.blockfinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringJoiner;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

/**
 * Turns the active palette into a WorldEdit pattern and command. Weights, flags, brush size and
 * the chosen command are static, so they outlive the export modal; weights are keyed by block and
 * also drive the wall preview's picks.
 */
public class WorldEditExporter {

    /** Command pages of the export modal: SET to LINE on the first, the brushes and shapes on the second. */
    public enum CommandType {
        SET, REPLACE, WALLS, OUTLINE, OVERLAY, LINE, BRUSH_SPHERE, BRUSH_CYL, CYL, HCYL, SPHERE, HSPHERE, RAW_PATTERN
    }

    public static CommandType activeCommand = CommandType.SET;
    public static boolean includePercentages = true;
    public static boolean includeNamespace = false;
    public static int brushRadius = 5;
    public static int brushHeight = 5;
    /** Blocks without an entry weigh 1; the modal removes a block's entry when it leaves the palette. */
    public static final Map<Block, Integer> blockWeights = new HashMap<>();

    private static final Random RANDOM = new Random();

    public static int getWeight(Block block) {
        return blockWeights.getOrDefault(block, 1);
    }

    public static void incrementWeight(Block block) {
        blockWeights.put(block, getWeight(block) + 1);
    }

    /** Never goes below 1; the modal removes the block instead of decrementing a weight of 1. */
    public static void decrementWeight(Block block) {
        blockWeights.put(block, Math.max(1, getWeight(block) - 1));
    }

    /**
     * The palette without nulls and repeats, in first-seen order. Air, water and lava stay: they
     * are ordinary pattern entries.
     */
    public static List<Block> getValidBlocks(List<Block> palette) {
        List<Block> valid = new ArrayList<>();
        for (Block b : palette) {
            if (b != null && !valid.contains(b)) valid.add(b);
        }
        return valid;
    }

    /**
     * Swaps two entries given by their indices in getValidBlocks(palette), which the modal's rows
     * use, by swapping the palette positions of those blocks.
     */
    public static void swapBlocks(List<Block> palette, int i, int j) {
        List<Block> valid = getValidBlocks(palette);
        if (i < 0 || j < 0 || i >= valid.size() || j >= valid.size()) return;
        Collections.swap(palette, palette.indexOf(valid.get(i)), palette.indexOf(valid.get(j)));
    }

    public static void applyEqualWeights(List<Block> palette) {
        for (Block b : getValidBlocks(palette)) blockWeights.put(b, 1);
    }

    /** The first block takes three quarters of the mix; the others share the rest equally. */
    public static void applyDominantWeights(List<Block> palette) {
        List<Block> valid = getValidBlocks(palette);
        for (int i = 0; i < valid.size(); i++) {
            blockWeights.put(valid.get(i), i == 0 ? Math.max(1, 3 * (valid.size() - 1)) : 1);
        }
    }

    /** Weights fall by one per position: four blocks weigh 4, 3, 2 and 1. */
    public static void applyCascadingWeights(List<Block> palette) {
        List<Block> valid = getValidBlocks(palette);
        for (int i = 0; i < valid.size(); i++) blockWeights.put(valid.get(i), valid.size() - i);
    }

    /** Each block gets a weight from 1 to 5. */
    public static void applyRandomWeights(List<Block> palette) {
        for (Block b : getValidBlocks(palette)) blockWeights.put(b, 1 + RANDOM.nextInt(5));
    }

    /**
     * Whole percentages of the weights that add up to exactly 100 (largest remainder: every share
     * is rounded down, then the missing points go to the largest remainders, earlier blocks first
     * on ties). Weights 1, 1 and 1 give 34, 33 and 33. An empty list gives an empty map.
     */
    public static Map<Block, Integer> calculatePercentages(List<Block> blocks) {
        List<Block> valid = getValidBlocks(blocks);
        Map<Block, Integer> result = new LinkedHashMap<>();
        int total = 0;
        for (Block b : valid) total += getWeight(b);
        if (total <= 0) return result;

        int[] remainders = new int[valid.size()];
        int assigned = 0;
        for (int i = 0; i < valid.size(); i++) {
            int scaled = getWeight(valid.get(i)) * 100;
            result.put(valid.get(i), scaled / total);
            remainders[i] = scaled % total;
            assigned += scaled / total;
        }
        // Rounding down loses less than one point per block, so this hands out fewer points than
        // there are blocks and never picks the same block twice.
        while (assigned < 100) {
            int best = 0;
            for (int i = 1; i < remainders.length; i++) {
                if (remainders[i] > remainders[best]) best = i;
            }
            result.merge(valid.get(best), 1, Integer::sum);
            remainders[best] = -1;
            assigned++;
        }
        return result;
    }

    /**
     * Comma-separated ids, each prefixed with its percentage ("25%minecraft:stone") when pct is
     * on; a block whose share rounds to 0% is left out then. Without ns only the "minecraft:"
     * namespace is dropped, since mod blocks need theirs.
     */
    private static String buildPattern(List<Block> blocks, boolean pct, boolean ns) {
        List<Block> valid = getValidBlocks(blocks);
        Map<Block, Integer> pcts = calculatePercentages(valid);
        StringJoiner pattern = new StringJoiner(",");
        for (Block b : valid) {
            String id = BuiltInRegistries.f_256975_.m_7981_(b).toString();
            if (!ns && id.startsWith("minecraft:")) id = id.substring("minecraft:".length());
            if (pct) {
                int p = pcts.getOrDefault(b, 0);
                if (p == 0) continue;
                id = p + "%" + id;
            }
            pattern.add(id);
        }
        return pattern.toString();
    }

    /**
     * The WorldEdit command for the type with the palette's pattern, or the bare pattern for
     * RAW_PATTERN. REPLACE has no source mask, so WorldEdit replaces every non-air block in the
     * selection. An empty palette gives an empty string.
     */
    public static String buildFullCommand(CommandType type, List<Block> blocks, boolean pct, boolean ns, int radius, int height) {
        String p = buildPattern(blocks, pct, ns);
        if (p.isEmpty()) return "";
        return switch (type) {
            case SET -> "//set " + p;
            case REPLACE -> "//replace " + p;
            case WALLS -> "//walls " + p;
            case OUTLINE -> "//outline " + p;
            case OVERLAY -> "//overlay " + p;
            case LINE -> "//line " + p;
            case BRUSH_SPHERE -> "/brush sphere " + p + " " + radius;
            case BRUSH_CYL -> "/brush cylinder " + p + " " + radius + " " + height;
            case CYL -> "//cyl " + p + " " + radius + " " + height;
            case HCYL -> "//hcyl " + p + " " + radius + " " + height;
            case SPHERE -> "//sphere " + p + " " + radius;
            case HSPHERE -> "//hsphere " + p + " " + radius;
            case RAW_PATTERN -> p;
        };
    }

    public static void copyCustomCommandToClipboard(String text) {
        Minecraft mc = Minecraft.m_91087_();
        if (text == null || text.isBlank()) {
            tell(mc, "gui.blockfinder.we.empty_command");
            return;
        }
        mc.f_91068_.m_90911_(text);
        tell(mc, "gui.blockfinder.we.copied");
    }

    /**
     * Sends the text as the player's command. Only the first slash is the chat prefix, so
     * "//set stone" goes out as the command "/set stone", as typing it in chat would send it.
     */
    public static void executeCustomCommandInWorld(String text) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        String command = text == null ? "" : text.trim();
        if (command.startsWith("/")) command = command.substring(1);
        if (command.isBlank()) {
            tell(mc, "gui.blockfinder.we.empty_command");
            return;
        }
        mc.f_91074_.f_108617_.m_246623_(command);
    }

    private static void tell(Minecraft mc, String key) {
        if (mc.f_91074_ != null) mc.f_91074_.m_213846_(Component.m_237115_(key));
    }
}
