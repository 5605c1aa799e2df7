// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package com.mojang.blaze3d.platform;

/**
 * An image held in memory, one int per pixel in ABGR order (red in the low byte).
 */
public class NativeImage {
    private final int width;
    private final int[] pixels;

    /** An image of one colour, given as ABGR. */
    public NativeImage(int width, int height, int abgr) {
        this.width = width;
        this.pixels = new int[width * height];
        java.util.Arrays.fill(pixels, abgr);
    }

    public int m_84982_() {
        return width;
    }

    public int m_85084_() {
        return pixels.length / width;
    }

    public int m_84985_(int x, int y) {
        return pixels[y * width + x];
    }
}
