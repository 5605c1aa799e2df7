/*
 * Holds the wall settings (pattern mode, view type, size, seed) as mutable static state and turns
 * a block palette into a wallHeight × wallWidth grid indexed [y][x]. The grid is generated in one
 * of three ways: a weighted random pick per cell, a brightness gradient from top to bottom, or
 * nearest-seed patches. Each method seeds a new java.util.Random from seed, so the same settings
 * repeat the same grid. Weights come from WorldEditExporter.getWeight. A generated grid is reused
 * until the seed, size, mode, deduplicated palette or weights differ, or until invalidateCache
 * clears it.
 */
package com.example.blockfinder.simulator;

import com.example.blockfinder.ColorAnalyzer;
import com.example.blockfinder.WorldEditExporter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.world.level.block.Block;

public class WallSimulator {

    /**
     * Each mode carries a translation key for its label; cycleMode steps through them in
     * declaration order.
     */
    public enum WallPatternMode {
        NOISE("gui.blockfinder.wall.mode.noise"),
        GRADIENT("gui.blockfinder.wall.mode.gradient"),
        RANDOM("gui.blockfinder.wall.mode.random");

        public final String translationKey;
        WallPatternMode(String translationKey) { this.translationKey = translationKey; }
    }

    public enum ViewType {
        DIORAMA_3D("gui.blockfinder.wall.view.3d"),
        FLAT_2D("gui.blockfinder.wall.view.2d");

        public final String translationKey;
        ViewType(String translationKey) { this.translationKey = translationKey; }
    }

    /**
     * Shared static settings; the setters below that change mode, size or seed also invalidate the
     * cached grid.
     */
    public static WallPatternMode currentMode = WallPatternMode.NOISE;
    public static ViewType currentViewType = ViewType.DIORAMA_3D;
    public static int wallWidth = 8;
    public static int wallHeight = 8;
    public static int gridSize = 8;
    public static long seed = 1234567L;

    // Generation cache
    private static Block[][] cachedGrid = null;
    /**
     * Cache key fields, compared against the live settings on every generateWall call.
     */
    private static long cachedSeed = Long.MIN_VALUE;
    private static int cachedWidth = -1;
    private static int cachedHeight = -1;
    private static WallPatternMode cachedMode = null;
    private static List<Block> cachedPalette = null;
    private static int[] cachedWeights = null;

    public static void invalidateCache() {
        // Only the grid is cleared, but the cache check requires a non-null grid, so the next call
        // always regenerates.
        cachedGrid = null;
    }

    public static void setDimensions(int w, int h) {
        // Both sides are clamped to 1..48 and gridSize tracks the larger: setDimensions(0, 60)
        // gives 1×48 with gridSize 48.
        wallWidth = Math.max(1, Math.min(48, w));
        wallHeight = Math.max(1, Math.min(48, h));
        gridSize = Math.max(wallWidth, wallHeight);
        invalidateCache();
    }

    public static void shuffle() {
        // An unseeded Random picks the new seed, so shuffled layouts differ from call to call.
        seed = new Random().nextLong();
        invalidateCache();
    }

    public static void cycleMode() {
        WallPatternMode[] modes = WallPatternMode.values();
        // The modulo wraps from the last mode back to the first.
        currentMode = modes[(currentMode.ordinal() + 1) % modes.length];
        invalidateCache();
    }

    public static void cycleViewType() {
        // The cache is left alone because the view type is not part of the generated grid.
        currentViewType = (currentViewType == ViewType.DIORAMA_3D) ? ViewType.FLAT_2D : ViewType.DIORAMA_3D;
    }

    public static void cyclePresetSize() {
        // Cycles 8×8 → 16×16 → 15×32 → 24×12 → 8×8; any other size resets to 8×8.
        if (wallWidth == 8 && wallHeight == 8) {
            setDimensions(16, 16);
        } else if (wallWidth == 16 && wallHeight == 16) {
            setDimensions(15, 32);
        } else if (wallWidth == 15 && wallHeight == 32) {
            setDimensions(24, 12);
        } else {
            setDimensions(8, 8);
        }
    }

    /**
     * Generates a layout grid out of the given palette blocks.
     * The result is cached until the seed, size, mode, palette or weights change.
     */
    public static Block[][] generateWall(List<Block> palette) {
        // Nulls are dropped and duplicates removed, keeping first-seen order, which sets both the
        // cache comparison and the fallback choice valid.get(0).
        List<Block> valid = new ArrayList<>();
        if (palette != null) {
            for (Block b : palette) {
                if (b != null && !valid.contains(b)) {
                    valid.add(b);
                }
            }
        }

        if (valid.isEmpty()) {
            // With no usable blocks, an all-null grid is returned and not cached.
            return new Block[wallHeight][wallWidth];
        }

        int count = valid.size();
        int[] currentWeights = new int[count];
        int totalWeight = 0;
        for (int i = 0; i < count; i++) {
            int w = WorldEditExporter.getWeight(valid.get(i));
            currentWeights[i] = w;
            totalWeight += w;
        }
        // If all weights are zero, the total falls back to count; the pick loops then never drop r
        // below zero and keep the first palette block.
        if (totalWeight <= 0) totalWeight = count;

        // Check cache first
        if (cachedGrid != null && cachedSeed == seed && cachedWidth == wallWidth && cachedHeight == wallHeight && cachedMode == currentMode && valid.equals(cachedPalette) && Arrays.equals(currentWeights, cachedWeights)) {
            // The cached array itself is returned, so callers share one instance; the palette
            // match is order-sensitive.
            return cachedGrid;
        }

        Block[][] grid = new Block[wallHeight][wallWidth];

        // A single block fills every cell regardless of mode.
        if (count == 1) {
            for (int y = 0; y < wallHeight; y++) {
                for (int x = 0; x < wallWidth; x++) {
                    grid[y][x] = valid.get(0);
                }
            }
            cacheResult(grid, valid, currentWeights);
            return grid;
        }

        switch (currentMode) {
            case RANDOM:
                // Weighted pick: weights [3, 1] give total 4; r = 0..2 falls below zero at the
                // first block and r = 3 at the second, a 3:1 ratio.
                Random rng = new Random(seed);
                for (int y = 0; y < wallHeight; y++) {
                    for (int x = 0; x < wallWidth; x++) {
                        int r = rng.nextInt(totalWeight);
                        Block chosen = valid.get(0);
                        for (int i = 0; i < count; i++) {
                            r -= currentWeights[i];
                            if (r < 0) {
                                chosen = valid.get(i);
                                break;
                            }
                        }
                        grid[y][x] = chosen;
                    }
                }
                break;

            case GRADIENT:
                List<Block> sorted = new ArrayList<>(valid);
                // Blocks are sorted by HSB brightness, darkest first; a block without a cached
                // colour compares equal to every other block.
                sorted.sort((b1, b2) -> {
                    Color c1 = ColorAnalyzer.BLOCK_COLOR_CACHE.get(b1);
                    Color c2 = ColorAnalyzer.BLOCK_COLOR_CACHE.get(b2);
                    if (c1 != null && c2 != null) {
                        float[] hsb1 = Color.RGBtoHSB(c1.getRed(), c1.getGreen(), c1.getBlue(), null);
                        float[] hsb2 = Color.RGBtoHSB(c2.getRed(), c2.getGreen(), c2.getBlue(), null);
                        return Float.compare(hsb1[2], hsb2[2]);
                    }
                    return 0;
                });

                // Thresholds are running weight fractions: weights 1 and 1 give 0.5 and 1.0. The
                // last one is then forced to 1.0, so every value falls into some block.
                float[] thresholds = new float[sorted.size()];
                float running = 0f;
                for (int i = 0; i < sorted.size(); i++) {
                    float fraction = (float) WorldEditExporter.getWeight(sorted.get(i)) / totalWeight;
                    running += fraction;
                    thresholds[i] = running;
                }
                // Ensure max constraint of 1.0
                thresholds[sorted.size() - 1] = 1.0f;

                Random jitterRng = new Random(seed);
                for (int y = 0; y < wallHeight; y++) {
                    // Progress runs from 1.0 on the top row to 0.0 on the bottom, so the brightest
                    // blocks sit on top; with one row, the max(1, …) divisor keeps progress at
                    // 1.0.
                    float progress = 1.0f - ((float) y / Math.max(1, wallHeight - 1));
                    for (int x = 0; x < wallWidth; x++) {
                        float jitter = (jitterRng.nextFloat() - 0.5f) * 0.25f;
                        float val = progress + jitter;
                        // Jitter of ±0.125 blurs the band edges before the value is clamped to
                        // 0..0.999.
                        val = Math.max(0f, Math.min(0.999f, val));

                        Block chosen = sorted.get(sorted.size() - 1);
                        for (int i = 0; i < sorted.size(); i++) {
                            if (val <= thresholds[i]) {
                                chosen = sorted.get(i);
                                break;
                            }
                        }
                        grid[y][x] = chosen;
                    }
                }
                break;

            case NOISE:
            default:
                Random cellRng = new Random(seed);
                // Example: three blocks on an 8×8 wall give max(12, 12) = 12 seeds; a 16×16 wall
                // gives max(12, 51) = 51.
                int numSeeds = Math.max(count * 4, (wallWidth * wallHeight) / 5);
                float[] seedX = new float[numSeeds];
                float[] seedY = new float[numSeeds];
                Block[] seedBlock = new Block[numSeeds];

                for (int i = 0; i < numSeeds; i++) {
                    seedX[i] = cellRng.nextFloat() * wallWidth;
                    seedY[i] = cellRng.nextFloat() * wallHeight;
                    int r = cellRng.nextInt(totalWeight);
                    Block chosen = valid.get(0);
                    for (int j = 0; j < count; j++) {
                        r -= currentWeights[j];
                        if (r < 0) {
                            chosen = valid.get(j);
                            break;
                        }
                    }
                    seedBlock[i] = chosen;
                }

                for (int y = 0; y < wallHeight; y++) {
                    for (int x = 0; x < wallWidth; x++) {
                        float minDist = Float.MAX_VALUE;
                        Block closest = valid.get(0);
                        for (int i = 0; i < numSeeds; i++) {
                            // Shift by 0.5 to compute center coordinates of the cell
                            float dx = x + 0.5f - seedX[i];
                            float dy = y + 0.5f - seedY[i];
                            // Squared distance ranks seeds the same as true distance without a
                            // square root; the strict comparison keeps the earlier seed on ties.
                            float distSq = dx * dx + dy * dy;
                            if (distSq < minDist) {
                                minDist = distSq;
                                closest = seedBlock[i];
                            }
                        }
                        grid[y][x] = closest;
                    }
                }
                break;
        }

        cacheResult(grid, valid, currentWeights);
        return grid;
    }

    /**
     * The palette is copied into a new list, while the weights array and grid are stored as
     * passed.
     */
    private static void cacheResult(Block[][] grid, List<Block> valid, int[] weights) {
        cachedGrid = grid;
        cachedSeed = seed;
        cachedWidth = wallWidth;
        cachedHeight = wallHeight;
        cachedMode = currentMode;
        cachedPalette = new ArrayList<>(valid);
        cachedWeights = weights;
    }
}
