// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package com.mojang.blaze3d.platform;

/**
 * Light presets; a no-op without a renderer.
 */
public final class Lighting {
    private Lighting() {}

    public static void m_84930_() {}
}
