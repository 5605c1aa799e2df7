// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Item models: a block item uses its block's model; other items get a blank sprite named
 * minecraft:item/&lt;id&gt; (textures are not loaded). Drawing an item is a no-op.
 */
public class ItemRenderer {
    private final BlockRenderDispatcher blocks;
    private final Map<Item, BakedModel> itemModels = new HashMap<>();

    public ItemRenderer(BlockRenderDispatcher blocks) {
        this.blocks = blocks;
    }

    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        Item item = stack.m_41720_();
        if (item instanceof BlockItem blockItem) return blocks.m_110910_(blockItem.m_40614_().m_49966_());
        return itemModels.computeIfAbsent(item, i -> {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(i);
            return new BakedModel(BlockRenderDispatcher.sprite(new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_()), 0));
        });
    }

    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                          MultiBufferSource buffers, int light, int overlay, BakedModel model) {}
}
