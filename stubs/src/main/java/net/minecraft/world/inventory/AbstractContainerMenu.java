// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.GameLog;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** The open container of a player (its inventory); sends slot changes to the client. */
public class AbstractContainerMenu {
    private final Inventory inventory;
    private final List<ItemStack> lastSent = new ArrayList<>();

    public AbstractContainerMenu(Inventory inventory) {
        this.inventory = inventory;
        for (int i = 0; i < inventory.m_6643_(); i++) lastSent.add(inventory.m_8020_(i).m_41777_());
    }

    /** Sends (records in the game log) the slots that changed since the last call. */
    public void m_38946_() {
        List<Integer> changed = new ArrayList<>();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack now = inventory.m_8020_(i), sent = lastSent.get(i);
            if (now.m_41720_() != sent.m_41720_() || now.m_41613_() != sent.m_41613_()) {
                changed.add(i);
                lastSent.set(i, now.m_41777_());
            }
        }
        if (!changed.isEmpty()) GameLog.record("inventory", "slots changed: " + changed);
    }
}
