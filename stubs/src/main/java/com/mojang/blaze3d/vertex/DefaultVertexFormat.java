// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package com.mojang.blaze3d.vertex;

/**
 * The vertex layouts the code names.
 */
public final class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat();

    private DefaultVertexFormat() {}
}
