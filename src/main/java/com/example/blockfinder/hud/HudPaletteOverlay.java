/*
 * Draws a centered strip near the bottom of the screen that shows up to twelve leading blocks of
 * the shared active palette as item icons, inside a bordered box with a translated title tab. It
 * reads PaletteManager.activePalette on every call and keeps no state except the public enabled
 * switch, so the caller only has to invoke render each frame with the current screen size.
 */
package com.example.blockfinder.hud;

import com.example.blockfinder.PaletteManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class HudPaletteOverlay {

    public static boolean enabled = false;

    public static void render(GuiGraphics guiGraphics, int screenW, int screenH) {
        if (!enabled) return;

        Minecraft mc = Minecraft.m_91087_();
        // Hidden while the GUI is toggled off or any screen is open
        if (mc.f_91066_.f_92062_ || mc.f_91080_ != null) return;

        if (PaletteManager.activePalette.isEmpty()) return;

        List<Block> palette = PaletteManager.activePalette;
        // Caps the strip at twelve slots, so a longer palette shows only its first twelve entries.
        int maxVisible = Math.min(12, palette.size());

        // Each slot is 18 pixels wide and the box adds 4 pixels of padding per side, so a full
        // strip of 12 is 224 pixels wide and a 3-block palette is 62.
        int boxW = (maxVisible * 18) + 8;
        int boxH = 22;
        int startX = (screenW - boxW) / 2;
        int startY = screenH - 48;

        guiGraphics.m_280509_(startX, startY, startX + boxW, startY + boxH, 0xD0101926);
        guiGraphics.m_280509_(startX, startY, startX + boxW, startY + 1, 0xFF00E5FF);
        guiGraphics.m_280509_(startX, startY + boxH - 1, startX + boxW, startY + boxH, 0xFF00E5FF);
        guiGraphics.m_280509_(startX, startY, startX + 1, startY + boxH, 0xFF00E5FF);
        guiGraphics.m_280509_(startX + boxW - 1, startY, startX + boxW, startY + boxH, 0xFF00E5FF);

        String titleText = Component.m_237115_("gui.blockfinder.hud_title").getString();
        int titleWidth = mc.f_91062_.m_92895_(titleText);
        // The backing strip behind the title overlaps the top border, so the text sits on a tab
        // cut into the frame.
        guiGraphics.m_280509_(startX + 4, startY - 7, startX + 10 + titleWidth, startY + 2, 0xFF101926);
        guiGraphics.m_280056_(mc.f_91062_, titleText, startX + 6, startY - 6, 0xFF00E5FF, false);

        for (int i = 0; i < maxVisible; i++) {
            Block b = palette.get(i);
            // A skipped null or air entry still uses up its index, which leaves an empty gap in
            // the strip instead of shifting later icons left.
            if (b == null || b == Blocks.f_50016_) continue;

            int ix = startX + 4 + (i * 18);
            int iy = startY + 3;

            guiGraphics.m_280509_(ix - 1, iy - 1, ix + 17, iy + 17, 0xFF0B131E);
            guiGraphics.m_280480_(new ItemStack(b), ix, iy);
        }
    }
}
