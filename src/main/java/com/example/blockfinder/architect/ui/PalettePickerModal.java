/*
 * Offers every usable palette as a scrollable list of rows and hands the chosen one to the dock
 * slot fixed at construction. init rebuilds the entries and centres the panel, and render and
 * mouseClicked both use the px, py and scroll it leaves. A click on a row passes a copy of that
 * row's blocks, with the slot index, to the ApplyCallback and then runs onClose. Every input is
 * consumed.
 */
package com.example.blockfinder.architect.ui;

import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.PresetPalettes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.lwjgl.glfw.GLFW;

/**
 * Chooses the palette of one dock slot: the Palette Studio's active palette, a saved palette or a
 * preset. Clicking a row applies it and closes; the wheel scrolls the list.
 */
public class PalettePickerModal implements ArchitectModal {
    /**
     * Each row is 34 px tall, including a 2 px gap below it, and the first row starts LIST_TOP px
     * below the panel top.
     */
    private static final int ROW_H = 34;
    private static final int LIST_TOP = 26;

    @FunctionalInterface
    public interface ApplyCallback {
        void apply(int slot, String name, List<Block> blocks);
    }

    /**
     * kindColor tints the kind label drawn at the right of each row.
     */
    private record Entry(String name, String kind, int kindColor, List<Block> blocks) {}

    private final int slot;
    private final ApplyCallback apply;
    private final Runnable onClose;

    private final List<Entry> entries = new ArrayList<>();
    private int scroll = 0;
    private int px, py;
    private int pw = 280;
    /**
     * With these sizes visibleRows gives (230 - 26 - 6) / 34 = 5 rows.
     */
    private int ph = 230;

    public PalettePickerModal(int slot, ApplyCallback apply, Runnable onClose) {
        this.slot = slot;
        this.apply = apply;
        this.onClose = onClose;
    }

    /** Resolves ids through the block registry; unknown ids and air are dropped. */
    private static List<Block> resolve(List<String> ids) {
        List<Block> blocks = new ArrayList<>();
        for (String id : ids) {
            Block b = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_(id));
            if (b != null && b != Blocks.f_50016_) blocks.add(b);
        }
        return blocks;
    }

    /**
     * Rebuilds the list from the current palettes: active first, then saved, then presets. Entries
     * with no usable block are left out.
     */
    @Override
    public void init(int screenWidth, int screenHeight, Font font) {
        this.px = (screenWidth - pw) / 2;
        this.py = (screenHeight - ph) / 2;
        entries.clear();
        // Works on a copy, so dropping air here leaves PaletteManager.activePalette unchanged.
        List<Block> active = new ArrayList<>(PaletteManager.activePalette);
        active.removeIf(b -> b == null || b == Blocks.f_50016_);
        if (!active.isEmpty()) {
            entries.add(new Entry(I18n.m_118938_("architect.dock.active_palette"), I18n.m_118938_("architect.picker.kind_active"), 0xFF22C55E, active));
        }
        // Saved palettes appear in the map's iteration order.
        for (Map.Entry<String, List<String>> e : PaletteManager.savedPalettes.entrySet()) {
            List<Block> blocks = resolve(e.getValue());
            if (!blocks.isEmpty()) entries.add(new Entry(e.getKey(), I18n.m_118938_("architect.picker.kind_saved"), 0xFF06B6D4, blocks));
        }
        for (PresetPalettes.Preset p : PresetPalettes.PRESETS.values()) {
            List<Block> blocks = resolve(p.blockIds);
            // Preset names are translated from their name keys; saved palettes keep their stored
            // names.
            if (!blocks.isEmpty()) entries.add(new Entry(Component.m_237115_(p.nameKey).getString(), I18n.m_118938_("architect.picker.kind_preset"), 0xFFFFB000, blocks));
        }
        // Keeps the previous scroll within range after the list changes, e.g. 12 entries and 5
        // rows allow 0 to 7; with fewer entries than rows the outer max makes it 0.
        scroll = Math.max(0, Math.min(scroll, entries.size() - visibleRows()));
    }

    private int visibleRows() {
        return (ph - LIST_TOP - 6) / ROW_H;
    }

    private boolean overCloseButton(double mouseX, double mouseY) {
        return mouseX >= px + pw - 16 && mouseX < px + pw - 4 && mouseY >= py + 4 && mouseY < py + 16;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, Font font) {
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 500.0f);
        guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, 0xB0000000);
        guiGraphics.m_280509_(px, py, px + pw, py + ph, 0xFF1A1E27);
        guiGraphics.m_280637_(px, py, pw, ph, 0xFF06B6D4);
        // The slot is shown one-based, so slot 0 reads as 1, matching the dock's key labels.
        guiGraphics.m_280056_(font, I18n.m_118938_("architect.picker.title", slot + 1), px + 8, py + 8, 0xFFE2E8F0, false);
        guiGraphics.m_280056_(font, "✖", px + pw - 14, py + 6, overCloseButton(mouseX, mouseY) ? 0xFFEF4444 : 0xFF848E9F, false);

        if (entries.isEmpty()) {
            guiGraphics.m_280056_(font, I18n.m_118938_("architect.picker.empty"), px + 10, py + LIST_TOP + 6, 0xFF848E9F, false);
        }
        // (280 - 20) / 17 gives 15 icons; blocks past that are not drawn.
        int maxIcons = (pw - 20) / 17;
        for (int row = 0; row < visibleRows() && scroll + row < entries.size(); row++) {
            Entry e = entries.get(scroll + row);
            int rx = px + 6;
            int ry = py + LIST_TOP + row * ROW_H;
            int rw = pw - 12;
            // The hover area stops above the 2 px gap, the same bounds that mouseClicked accepts.
            boolean hovered = mouseX >= rx && mouseX < rx + rw && mouseY >= ry && mouseY < ry + ROW_H - 2;
            guiGraphics.m_280509_(rx, ry, rx + rw, ry + ROW_H - 2, hovered ? 0xFF3D475B : 0xFF242A38);
            guiGraphics.m_280637_(rx, ry, rw, ROW_H - 2, hovered ? 0xFF06B6D4 : 0xFF2F3440);
            guiGraphics.m_280056_(font, e.name(), rx + 4, ry + 3, 0xFFE2E8F0, false);
            guiGraphics.m_280056_(font, e.kind(), rx + rw - 4 - font.m_92895_(e.kind()), ry + 3, e.kindColor(), false);
            for (int i = 0; i < Math.min(maxIcons, e.blocks().size()); i++) {
                guiGraphics.m_280480_(new ItemStack(e.blocks().get(i)), rx + 4 + i * 17, ry + 13);
            }
        }
        if (entries.size() > visibleRows()) {
            // Example: scroll 2 with 12 entries reads "3-7/12".
            String pos = (scroll + 1) + "-" + Math.min(entries.size(), scroll + visibleRows()) + "/" + entries.size();
            guiGraphics.m_280056_(font, pos, px + pw - 22 - font.m_92895_(pos), py + 8, 0xFF848E9F, false);
        }
        guiGraphics.m_280168_().m_85849_();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The close button and clicks outside the panel are checked before rows, so either one
        // closes without applying anything.
        if (overCloseButton(mouseX, mouseY) || mouseX < px || mouseX >= px + pw || mouseY < py || mouseY >= py + ph) {
            onClose.run();
            return true;
        }
        int rx = px + 6;
        int top = py + LIST_TOP;
        if (mouseX >= rx && mouseX < rx + pw - 12 && mouseY >= top) {
            // Example: mouseY 70 px below the list top gives row 2 at 2 px into it, which is
            // inside the row's 32 drawn pixels.
            int row = (int) ((mouseY - top) / ROW_H);
            int index = scroll + row;
            // The 2 px gap below each row belongs to no entry.
            if (row < visibleRows() && index < entries.size() && mouseY - top - row * ROW_H < ROW_H - 2) {
                Entry e = entries.get(index);
                // A fresh copy is passed, so changes the receiver makes to the list do not reach
                // this entry.
                apply.apply(slot, e.name(), new ArrayList<>(e.blocks()));
                onClose.run();
            }
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // Only the sign of delta counts: any upward scroll moves one row back, and the same clamp
        // as in init keeps scroll between 0 and entries minus visible rows.
        scroll = Math.max(0, Math.min(scroll - (int) Math.signum(delta), entries.size() - visibleRows()));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Other keys do nothing but are still consumed.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) onClose.run();
        return true;
    }
}
