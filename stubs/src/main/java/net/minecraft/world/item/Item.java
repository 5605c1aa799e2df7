// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

/** A kind of item, with its stack limit and translated name. */
public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(int maxStackSize) { this.maxStackSize = maxStackSize; }

    @Override public Item m_5456_() { return this; }
    public int m_41459_() { return maxStackSize; }

    public String m_5524_() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public Component m_41466_() { return Component.m_237115_(m_5524_()); }

    @Override public String toString() { return BuiltInRegistries.f_257033_.m_7981_(this).m_135815_(); }
}
