// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that has an item form: blocks and items. */
public interface ItemLike {
    Item m_5456_();
}
