// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block models: one per block, whose particle sprite is a 16x16 image of the block's plain
 * colour named minecraft:block/&lt;id&gt;. Air and invisible blocks get the "missingno" sprite.
 * Drawing a block is a no-op.
 */
public class BlockRenderDispatcher {
    private static final TextureAtlasSprite MISSING = sprite(new ResourceLocation("minecraft", "missingno"), 0xFF000000 | 0xF800F8);
    private final Map<Block, BakedModel> models = new HashMap<>();

    /** A 16x16 sprite filled with one colour, given as ARGB. */
    public static TextureAtlasSprite sprite(ResourceLocation name, int argb) {
        int abgr = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
        return new TextureAtlasSprite(new SpriteContents(name, new NativeImage(16, 16, abgr)));
    }

    public BakedModel m_110910_(BlockState state) {
        return models.computeIfAbsent(state.m_60734_(), block -> {
            boolean drawn = !block.isAir() && (block.isLiquid() || block.m_7514_(state) != RenderShape.INVISIBLE);
            if (!drawn) return new BakedModel(MISSING);
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
            return new BakedModel(sprite(new ResourceLocation(id.m_135827_(), "block/" + id.m_135815_()), 0xFF000000 | block.color));
        });
    }

    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {}
}
