/*
 * Averages the texture sprite resolved for each registered block's default state into one RGB
 * Color and keeps the results in BLOCK_COLOR_CACHE, which buildColorCache refills from scratch.
 * Pixel data comes from a NativeImage[] field of SpriteContents, found once by reflection in the
 * static initialiser. The remaining methods are pure HSB arithmetic: a weighted colour distance
 * and hue-wheel schemes that rotate or blend hue while keeping or shifting saturation and
 * brightness.
 */
package com.example.blockfinder;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public class ColorAnalyzer {
    /**
     * This field stays null if no NativeImage[] field is found or reflection throws. In that case
     * getMipImage, and therefore every average, returns null.
     */
    private static Field mipLevelField = null;
    static {
        try {
            // The first declared field whose type is NativeImage[] is taken and made accessible,
            // and any exception is swallowed.
            for (Field f : SpriteContents.class.getDeclaredFields()) {
                if (f.getType().isArray() && f.getType().getComponentType() == NativeImage.class) {
                    f.setAccessible(true);
                    mipLevelField = f; break;
                }
            }
        } catch (Exception ignored) {}
    }
    private static NativeImage getMipImage(SpriteContents contents) {
        if (mipLevelField != null) {
            try {
                NativeImage[] arr = (NativeImage[]) mipLevelField.get(contents);
                // Only element 0 is used. A null or empty array gives null.
                return (arr != null && arr.length > 0) ? arr[0] : null;
            } catch (Exception ignored) { return null; }
        }
        return null;
    }

    /**
     * Blocks whose average could not be computed are absent from the map rather than mapped to
     * null.
     */
    public static final Map<Block, Color> BLOCK_COLOR_CACHE = new HashMap<>();

    public static void buildColorCache() {
        // Clearing first means a rebuild drops entries for blocks that no longer produce a colour.
        BLOCK_COLOR_CACHE.clear();
        for (Block block : BuiltInRegistries.f_256975_) {
            // Blocks whose m_5456_() is Items.f_41852_ are skipped.
            if (block.m_5456_() == Items.f_41852_) continue;
            Color avgColor = calculateAverageColor(block);
            if (avgColor != null) BLOCK_COLOR_CACHE.put(block, avgColor);
        }
        BlockFinder.LOGGER.info("BlockFinder: Color cache initialized. Block count: {}", BLOCK_COLOR_CACHE.size());
    }

    private static Color calculateAverageColor(Block block) {
        try {
            TextureAtlasSprite sprite = Minecraft.m_91087_().m_91289_().m_110910_(block.m_49966_()).m_6160_();
            // Returns null for a missing sprite, missing contents, or contents whose name path is
            // "missingno".
            if (sprite == null || sprite.m_245424_() == null || sprite.m_245424_().m_246162_().m_135815_().equals("missingno")) return null;
            NativeImage img = getMipImage(sprite.m_245424_());
            if (img == null) return null;
            // The loop bounds come from the sprite contents, and the loop reads that many pixels
            // from image 0.
            int width = sprite.m_245424_().m_246492_();
            int height = sprite.m_245424_().m_245330_();
            long totalR = 0, totalG = 0, totalB = 0;
            int pixelCount = 0;
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    int pixelColor = img.m_84985_(x, y);
                    // Channels are unpacked as alpha in the top byte, then blue, green, and red in
                    // the low byte. For example, 0xFF3366CC gives a=255, R=204, G=102 and B=51.
                    int a = (pixelColor >> 24) & 0xFF;
                    // Pixels with alpha of 50 or less are left out, so the transparent areas of
                    // cutout textures do not pull the average toward black.
                    if (a > 50) {
                        totalR += pixelColor & 0xFF; totalG += (pixelColor >> 8) & 0xFF; totalB += (pixelColor >> 16) & 0xFF;
                        pixelCount++;
                    }
                }
            }
            if (pixelCount == 0) return null;
            // Integer division truncates each channel. A texture with no pixel above the alpha
            // threshold returns null.
            return new Color((int)(totalR / pixelCount), (int)(totalG / pixelCount), (int)(totalB / pixelCount));
        } catch (Exception e) { return null; }
    }

    /**
     * Hue wraps around, so hues 0.9 and 0.1 differ by 0.2 rather than 0.8. The weights 3, 1 and
     * 1.5 give a range from 0 to 4, with hue dominating.
     */
    public static float hsbDistance(Color c1, Color c2) {
        float[] hsb1 = Color.RGBtoHSB(c1.getRed(), c1.getGreen(), c1.getBlue(), null);
        float[] hsb2 = Color.RGBtoHSB(c2.getRed(), c2.getGreen(), c2.getBlue(), null);
        float hueDiff = Math.abs(hsb1[0] - hsb2[0]);
        if (hueDiff > 0.5f) hueDiff = 1.0f - hueDiff;
        float satDiff = Math.abs(hsb1[1] - hsb2[1]);
        float briDiff = Math.abs(hsb1[2] - hsb2[2]);
        return (hueDiff * 3.0f) + (satDiff * 1.0f) + (briDiff * 1.5f);
    }

    /**
     * Complement (opposite hue). Keeps saturation and brightness.
     */
    public static Color getComplementaryColor(Color c) {
        float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        // Adds half a turn; for example, hue 0.8 becomes 0.3.
        float newHue = (hsb[0] + 0.5f) % 1.0f;
        return new Color(Color.HSBtoRGB(newHue, hsb[1], hsb[2]));
    }

    /**
     * Analogous pair. Returns the two colors adjacent to the input on the ±30° wheel.
     */
    public static Color[] getAnalogousColors(Color c) {
        float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        float step = 30f / 360f; // 30 degrees on the hue wheel
        return new Color[] {
            new Color(Color.HSBtoRGB((hsb[0] + step) % 1.0f, hsb[1], hsb[2])),
            new Color(Color.HSBtoRGB((hsb[0] + (1.0f - step)) % 1.0f, hsb[1], hsb[2]))
        };
    }

    /**
     * Triadic pair. Equilateral triangle on the hue wheel: +120° and +240° from the input.
     */
    public static Color[] getTriadicColors(Color c) {
        float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        return new Color[] {
            new Color(Color.HSBtoRGB((hsb[0] + 1f / 3f) % 1.0f, hsb[1], hsb[2])),
            new Color(Color.HSBtoRGB((hsb[0] + 2f / 3f) % 1.0f, hsb[1], hsb[2]))
        };
    }

    /**
     * Split complementary. Pair of colors flanking the complement at ±30°.
     */
    public static Color[] getSplitComplementaryColors(Color c) {
        float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        // The two results sit at +150° and +210° from the input.
        float base = 0.5f;             // 180°
        float offset = 30f / 360f;     // ±30°
        return new Color[] {
            new Color(Color.HSBtoRGB((hsb[0] + (base - offset)) % 1.0f, hsb[1], hsb[2])),
            new Color(Color.HSBtoRGB((hsb[0] + (base + offset)) % 1.0f, hsb[1], hsb[2]))
        };
    }

    /**
     * Monochromatic variations. Same hue with altered brightness/saturation for depth.
     */
    public static Color[] getMonochromaticVariations(Color c) {
        float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        // Lighter & less saturated variant
        float b1 = Math.min(1.0f, hsb[2] + 0.3f);
        float s1 = Math.max(0.0f, hsb[1] - 0.2f);
        // Darker & more saturated variant
        float b2 = Math.max(0.0f, hsb[2] - 0.3f);
        float s2 = Math.min(1.0f, hsb[1] + 0.2f);

        return new Color[] {
            new Color(Color.HSBtoRGB(hsb[0], s1, b1)),
            new Color(Color.HSBtoRGB(hsb[0], s2, b2))
        };
    }

    /**
     * Gradient. Produces {@code steps} colors blending between two inputs in HSB space
     * (hue wraps the shorter way around the wheel).
     */
    public static Color[] getGradientColors(Color c1, Color c2, int steps) {
        if (steps <= 0) return new Color[0];
        Color[] gradient = new Color[steps];
        float[] hsb1 = Color.RGBtoHSB(c1.getRed(), c1.getGreen(), c1.getBlue(), null);
        float[] hsb2 = Color.RGBtoHSB(c2.getRed(), c2.getGreen(), c2.getBlue(), null);

        float hueDiff = hsb2[0] - hsb1[0];
        if (hueDiff > 0.5f) hueDiff -= 1.0f;
        else if (hueDiff < -0.5f) hueDiff += 1.0f;

        for (int i = 0; i < steps; i++) {
            // The ratio uses steps + 1, so the endpoints are excluded: steps=3 gives ratios 0.25,
            // 0.5 and 0.75.
            float ratio = (float)(i + 1) / (steps + 1);
            float h = (hsb1[0] + hueDiff * ratio) % 1.0f;
            // Java's % keeps the sign of the dividend. For hues 0.1 and 0.9, hueDiff becomes -0.2,
            // and at ratio 0.75 h is -0.05, which is corrected to 0.95.
            if (h < 0) h += 1.0f;

            float s = hsb1[1] + (hsb2[1] - hsb1[1]) * ratio;
            float b = hsb1[2] + (hsb2[2] - hsb1[2]) * ratio;

            gradient[i] = new Color(Color.HSBtoRGB(h, s, b));
        }
        return gradient;
    }
}
