package com.example.blockfinder.architect.ui;

import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.architect.tools.BlockOrientationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.lwjgl.glfw.GLFW;

/**
 * The swatch shelf at the bottom of the Architect Studio: five palette slots (keys 1-5), each a
 * named list of blocks with one selected block. The screen hands in the strip it occupies
 * (x, y, width) on every call, so layout and hit testing are computed from the same numbers.
 */
public class MultiPaletteDock {
    private static final int SLOT_COUNT = 5;

    // Strip layout, relative to the strip origin: five 15 px tabs, the picker bar below them, and
    // the block cells right of the divider.
    private static final int TAB_W = 15;
    private static final int TAB_STRIDE = 17;
    private static final int PICKER_W = 83;
    private static final int CELLS_X = 92;
    private static final int CELL = 18;
    private static final int CELL_STRIDE = 19;

    private static class Slot {
        String name;
        final List<Block> blocks = new ArrayList<>();
        int selected = 0;

        Slot(String name, List<Block> blocks) {
            this.name = name;
            this.blocks.addAll(blocks);
        }
    }

    private final Slot[] slots = new Slot[SLOT_COUNT];
    private int activeSlot = 0;
    /** Index of the first block cell shown; follows the selection so it always stays in view. */
    private int firstVisible = 0;
    private IntConsumer onOpenPicker;

    public MultiPaletteDock() {
        List<Block> defaults = List.of(Blocks.f_50222_, Blocks.f_49999_, Blocks.f_50058_, Blocks.f_50440_,
            Blocks.f_50041_, Blocks.f_50542_, Blocks.f_50086_, Blocks.f_50404_);
        String defaultName = I18n.m_118938_("architect.dock.default_palette");
        // Slot 1 starts from the Palette Studio's active palette (copied, so dock edits do not
        // change it); an empty active palette falls back to the default set like the other slots.
        List<Block> active = validBlocks(PaletteManager.activePalette);
        slots[0] = active.isEmpty() ? new Slot(defaultName, defaults) : new Slot(I18n.m_118938_("architect.dock.active_palette"), active);
        for (int i = 1; i < SLOT_COUNT; i++) {
            slots[i] = new Slot(defaultName, defaults);
        }
    }

    private static List<Block> validBlocks(List<Block> blocks) {
        List<Block> out = new ArrayList<>();
        for (Block b : blocks) {
            if (b != null && b != Blocks.f_50016_) out.add(b);
        }
        return out;
    }

    public void setOnOpenPicker(IntConsumer onOpenPicker) {
        this.onOpenPicker = onOpenPicker;
    }

    /**
     * Replaces a slot's palette and makes it the active slot. Air is dropped, and a list with no
     * other block leaves the slot unchanged, so a slot is never empty.
     */
    public void setSlotPalette(int slot, String name, List<Block> blocks) {
        if (slot < 0 || slot >= SLOT_COUNT) return;
        List<Block> valid = validBlocks(blocks);
        if (valid.isEmpty()) return;
        slots[slot] = new Slot(name, valid);
        selectSlot(slot);
    }

    public void selectSlot(int slot) {
        if (slot < 0 || slot >= SLOT_COUNT) return;
        this.activeSlot = slot;
        this.firstVisible = 0;
    }

    /**
     * Middle-click sampling: selects the block in the active slot, appending it first when the
     * slot does not hold it yet.
     */
    public void setActiveSlotBlock(Block block) {
        if (block == null || block == Blocks.f_50016_) return;
        Slot s = slots[activeSlot];
        int index = s.blocks.indexOf(block);
        if (index < 0) {
            s.blocks.add(block);
            index = s.blocks.size() - 1;
        }
        s.selected = index;
    }

    /**
     * The selected block's default state, turned and flipped by the current orientation setting.
     */
    public BlockState getActiveBlockState() {
        Slot s = slots[activeSlot];
        return BlockOrientationManager.getInstance().applyOrientation(s.blocks.get(s.selected).m_49966_());
    }

    /**
     * Every block of the active slot as an oriented state, in slot order; used by the random,
     * gradient and natural brush colour modes.
     */
    public List<BlockState> getActiveSlotBlockStates() {
        List<BlockState> states = new ArrayList<>();
        for (Block b : slots[activeSlot].blocks) {
            states.add(BlockOrientationManager.getInstance().applyOrientation(b.m_49966_()));
        }
        return states;
    }

    private static int visibleCells(int width) {
        return Math.max(1, (width - CELLS_X - 4) / CELL_STRIDE);
    }

    /** Scrolls just enough that the selected cell is inside the visible range. */
    private void followSelection(int width) {
        int visible = visibleCells(width);
        int sel = slots[activeSlot].selected;
        if (sel < firstVisible) firstVisible = sel;
        if (sel >= firstVisible + visible) firstVisible = sel - visible + 1;
        firstVisible = Math.max(0, Math.min(firstVisible, Math.max(0, slots[activeSlot].blocks.size() - visible)));
    }

    public void render(GuiGraphics guiGraphics, int x, int y, int width, int mouseX, int mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;
        followSelection(width);

        for (int i = 0; i < SLOT_COUNT; i++) {
            int tx = x + 2 + i * TAB_STRIDE;
            boolean hovered = mouseX >= tx && mouseX < tx + TAB_W && mouseY >= y + 1 && mouseY < y + 13;
            int bg = i == activeSlot ? 0xFF0E7490 : (hovered ? 0xFF3D475B : 0xFF242A38);
            guiGraphics.m_280509_(tx, y + 1, tx + TAB_W, y + 13, bg);
            guiGraphics.m_280637_(tx, y + 1, TAB_W, 12, i == activeSlot ? 0xFF06B6D4 : 0xFF2F3440);
            String digit = String.valueOf(i + 1);
            guiGraphics.m_280056_(font, digit, tx + (TAB_W - font.m_92895_(digit)) / 2 + 1, y + 3, 0xFFE2E8F0, false);
        }

        // Picker bar: the active slot's palette name; clicking it opens the palette picker.
        int pbx = x + 2;
        int pby = y + 16;
        boolean pickerHovered = mouseX >= pbx && mouseX < pbx + PICKER_W && mouseY >= pby && mouseY < pby + 12;
        guiGraphics.m_280509_(pbx, pby, pbx + PICKER_W, pby + 12, pickerHovered ? 0xFF3D475B : 0xFF1A1E27);
        guiGraphics.m_280637_(pbx, pby, PICKER_W, 12, pickerHovered ? 0xFF06B6D4 : 0xFF2F3440);
        String name = slots[activeSlot].name;
        if (font.m_92895_(name) > PICKER_W - 14) name = font.m_92834_(name, PICKER_W - 18) + "..";
        guiGraphics.m_280056_(font, name, pbx + 3, pby + 2, 0xFF93C5FD, false);
        guiGraphics.m_280056_(font, "▾", pbx + PICKER_W - 9, pby + 2, 0xFF06B6D4, false);

        guiGraphics.m_280509_(x + CELLS_X - 4, y + 2, x + CELLS_X - 3, y + 28, 0xFF2F3440);

        Slot s = slots[activeSlot];
        int visible = visibleCells(width);
        Block hoveredBlock = null;
        for (int i = firstVisible; i < Math.min(s.blocks.size(), firstVisible + visible); i++) {
            int cx = x + CELLS_X + (i - firstVisible) * CELL_STRIDE;
            int cy = y + 6;
            boolean hovered = mouseX >= cx && mouseX < cx + CELL && mouseY >= cy && mouseY < cy + CELL;
            boolean selected = i == s.selected;
            guiGraphics.m_280509_(cx, cy, cx + CELL, cy + CELL, selected ? 0xFF0E3A47 : 0xFF14161C);
            guiGraphics.m_280637_(cx, cy, CELL, CELL, selected ? 0xFF06B6D4 : (hovered ? 0xFF93C5FD : 0xFF2F3440));
            guiGraphics.m_280480_(new ItemStack(s.blocks.get(i)), cx + 1, cy + 1);
            if (hovered) hoveredBlock = s.blocks.get(i);
        }
        // Small markers show that more blocks lie beyond either end of the row.
        if (firstVisible > 0) {
            guiGraphics.m_280056_(font, "◀", x + CELLS_X - 2, y + 24, 0xFF848E9F, false);
        }
        if (firstVisible + visible < s.blocks.size()) {
            guiGraphics.m_280056_(font, "▶", x + CELLS_X + visible * CELL_STRIDE - 6, y + 24, 0xFF848E9F, false);
        }

        if (hoveredBlock != null) {
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 400.0f);
            guiGraphics.m_280666_(font, List.of(hoveredBlock.m_49954_()), mouseX, mouseY);
            guiGraphics.m_280168_().m_85849_();
        }
    }

    /**
     * Tabs select a slot (right click also opens its picker), the picker bar opens the picker for
     * the active slot, and a cell selects its block. Clicks elsewhere are not consumed.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button, int x, int y, int width) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            int tx = x + 2 + i * TAB_STRIDE;
            if (mouseX >= tx && mouseX < tx + TAB_W && mouseY >= y + 1 && mouseY < y + 13) {
                selectSlot(i);
                if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && onOpenPicker != null) onOpenPicker.accept(i);
                return true;
            }
        }
        if (mouseX >= x + 2 && mouseX < x + 2 + PICKER_W && mouseY >= y + 16 && mouseY < y + 28) {
            if (onOpenPicker != null) onOpenPicker.accept(activeSlot);
            return true;
        }
        followSelection(width);
        Slot s = slots[activeSlot];
        if (mouseY >= y + 6 && mouseY < y + 6 + CELL && mouseX >= x + CELLS_X) {
            int col = (int) ((mouseX - x - CELLS_X) / CELL_STRIDE);
            int index = firstVisible + col;
            // The 1 px gap after each cell belongs to no block.
            boolean inCell = (mouseX - x - CELLS_X) - col * CELL_STRIDE < CELL;
            if (inCell && col < visibleCells(width) && index < s.blocks.size()) {
                s.selected = index;
                return true;
            }
        }
        return false;
    }

    /**
     * The wheel over the strip steps the selected block through the active slot, wrapping at both
     * ends: up goes to the previous block, down to the next.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double delta, int x, int y, int width) {
        if (mouseX < x || mouseX >= x + width || delta == 0) return false;
        Slot s = slots[activeSlot];
        int step = delta > 0 ? -1 : 1;
        s.selected = Math.floorMod(s.selected + step, s.blocks.size());
        followSelection(width);
        return true;
    }
}
