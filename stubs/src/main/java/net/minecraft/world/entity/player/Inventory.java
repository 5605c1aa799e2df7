// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots: 0-8 the hotbar, 9-35 the main inventory. */
public class Inventory {
    public static final int INVENTORY_SIZE = 36, SELECTION_SIZE = 9;
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.f_41583_));
    public int f_35977_;

    public int m_6643_() { return f_35974_.size(); }
    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < f_35974_.size() ? f_35974_.get(slot) : ItemStack.f_41583_; }
    public void m_6836_(int slot, ItemStack stack) { f_35974_.set(slot, stack); }

    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    /** Fills matching stacks, then empty slots; the stack keeps what did not fit. True if all fit. */
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack s : f_35974_) {
            if (stack.m_41619_()) break;
            if (!s.m_41619_() && s.m_41720_() == stack.m_41720_()) {
                int move = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                if (move > 0) {
                    s.m_41769_(move);
                    stack.m_41774_(move);
                }
            }
        }
        while (!stack.m_41619_() && m_36062_() >= 0) {
            m_6836_(m_36062_(), stack.m_41620_(stack.m_41741_()));
        }
        return stack.m_41619_();
    }

    /** First empty hotbar slot from the selected one on, else the selected slot. */
    public int m_36065_() {
        for (int i = 0; i < SELECTION_SIZE; i++) {
            int slot = (f_35977_ + i) % SELECTION_SIZE;
            if (f_35974_.get(slot).m_41619_()) return slot;
        }
        return f_35977_;
    }

    /** Swaps a main-inventory slot into a suitable hotbar slot and selects it. */
    public void m_36038_(int slot) {
        f_35977_ = m_36065_();
        ItemStack held = f_35974_.get(f_35977_);
        f_35974_.set(f_35977_, f_35974_.get(slot));
        f_35974_.set(slot, held);
    }
}
