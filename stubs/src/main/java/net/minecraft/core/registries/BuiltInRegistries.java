// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The block and item registries, filled from the Blocks and Items tables on first use. */
public final class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = new Registry<>(new ResourceLocation("air"));
    public static final Registry<Item> f_257033_ = new Registry<>(new ResourceLocation("air"));

    static {
        Blocks.bootstrap();
        Items.bootstrap();
    }

    private BuiltInRegistries() {}

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<? extends T>> key) {
        if (key.equals(Registries.f_256747_)) return (Registry<T>) f_256975_;
        throw new IllegalArgumentException("Unknown registry " + key);
    }
}
