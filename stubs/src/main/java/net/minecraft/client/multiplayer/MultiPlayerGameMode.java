// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The client's game-mode controller: inventory moves the client asks the server for. With the
 * integrated server the shared inventory changes at once.
 */
public class MultiPlayerGameMode {
    private final LocalPlayer player;

    public MultiPlayerGameMode(LocalPlayer player) {
        this.player = player;
    }

    /** Pick block from a main-inventory slot: it is swapped into the hotbar and selected. */
    public void m_105206_(int slot) {
        player.m_150109_().m_36038_(slot);
    }

    /**
     * Creative inventory: puts the stack in a menu slot (36-44 is hotbar 0-8, 9-35 the main
     * inventory). Ignored outside creative mode.
     */
    public void m_105241_(ItemStack stack, int menuSlot) {
        if (!player.m_7500_()) return;
        Inventory inv = player.m_150109_();
        if (menuSlot >= 36 && menuSlot < 45) inv.m_6836_(menuSlot - 36, stack);
        else if (menuSlot >= 9 && menuSlot < 36) inv.m_6836_(menuSlot, stack);
    }
}
