// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package com.mojang.blaze3d.vertex;

/**
 * Holds the one shared BufferBuilder; ending a batch draws nothing.
 */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }

    public void m_85914_() {
        builder.m_231175_();
    }
}
