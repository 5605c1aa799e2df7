// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;

/** Items that are not block items. Block items are registered by the block table. */
public final class Items {
    public static final Item f_41852_ = register("air", new Item(64), "Air");
    public static final Item f_42447_ = register("water_bucket", new Item(1), "Water Bucket");
    public static final Item f_42448_ = register("lava_bucket", new Item(1), "Lava Bucket");

    private Items() {}

    public static void bootstrap() {}

    private static Item register(String id, Item item, String name) {
        BuiltInRegistries.f_257033_.register(new ResourceLocation(id), item);
        Language.define(item.m_5524_(), name);
        return item;
    }
}
