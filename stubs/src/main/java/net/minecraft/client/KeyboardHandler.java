// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client;

/**
 * Holds the system clipboard; the stand-in keeps its text in memory.
 */
public class KeyboardHandler {
    private String clipboard = "";

    public String m_90876_() {
        return clipboard;
    }

    public void m_90911_(String text) {
        clipboard = text == null ? "" : text;
    }
}
