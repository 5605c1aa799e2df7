// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package com.mojang.blaze3d.platform;

/**
 * The game window. The stand-in host has no real window: a fixed 960x540 frame at GUI scale 2,
 * so screens are laid out on 480x270 scaled units.
 */
public class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int m_85445_() {
        return width / guiScale;
    }

    public int m_85446_() {
        return height / guiScale;
    }
}
