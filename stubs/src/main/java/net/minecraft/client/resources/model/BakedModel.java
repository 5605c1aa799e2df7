// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/**
 * A block or item model; the stand-in keeps only its particle sprite.
 */
public class BakedModel {
    private final TextureAtlasSprite particle;

    public BakedModel(TextureAtlasSprite particle) {
        this.particle = particle;
    }

    public TextureAtlasSprite m_6160_() {
        return particle;
    }
}
