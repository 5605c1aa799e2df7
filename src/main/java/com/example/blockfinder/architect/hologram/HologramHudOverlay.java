package com.example.blockfinder.architect.hologram;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * In-game HUD of the focused hologram: name, progress, wrong blocks, the targeted ghost block
 * with the player's count of it, key hints while transform mode is on, and the completion
 * celebration.
 */
public class HologramHudOverlay {

    private static final int PANEL_X = 4;
    private static final int PANEL_Y = 4;
    private static final int LINE_H = 10;

    public static void render(GuiGraphics graphics, int screenW, int screenH) {
        Minecraft mc = Minecraft.m_91087_();
        // Hidden while the GUI is toggled off, a screen is open or no hologram is shown.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (mc.f_91066_.f_92062_ || mc.f_91080_ != null) return;
        if (!HologramManager.isActive()) return;
        HologramManager.HologramProject p = HologramManager.getFocusedProject();
        if (p == null) return;

        Font font = mc.f_91062_;
        boolean pending = HologramManager.isBuildPending();
        List<String> lines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        // Title: the project name, with its place in the list when several are projected.
        int count = HologramManager.getActiveProjects().size();
        String title = (!pending && count > 1)
                ? tr("architect.hud.project_index", p.getName(), HologramManager.getFocusedIndex() + 1, count)
                : p.getName();
        add(lines, colors, title, pending ? 0xFFFFA726 : 0xFF00E5FF);

        int done = p.getCompletedCount();
        int total = p.getTotalBlockCount();
        String pct = String.format("%.1f%%", p.getProgressPercentage());
        add(lines, colors, tr("architect.hud.progress", done, total, pct), 0xFFE0E0E0);
        int barLine = lines.size();
        // The bar gets a line of its own, drawn below.
        add(lines, colors, "", 0);

        int wrong = p.getWrongCount();
        add(lines, colors, tr("architect.hud.wrong", wrong), wrong > 0 ? 0xFFFF5555 : 0xFF808890);
        add(lines, colors, tr("architect.hud.mode", p.getDisplayMode().getLabel(), p.getRotationDeg()), 0xFFB0BEC5);

        // The targeted ghost block, with an icon slot to its left.
        HologramManager.TargetedGhostBlock target = HologramManager.getTargetedGhostBlock();
        int targetLine = -1;
        Block targetBlock = null;
        if (target != null) {
            targetBlock = target.state.m_60734_();
            int held = HologramManager.countBlockInInventory(mc.f_91074_, targetBlock);
            targetLine = lines.size();
            add(lines, colors, "    " + tr("architect.hud.target", targetBlock.m_49954_().getString()), 0xFFFFFFFF);
            int heldColor = held > 0 ? 0xFF55FF55 : (mc.f_91074_.m_7500_() ? 0xFFFFAA00 : 0xFFFF5555);
            add(lines, colors, "    " + tr("architect.hud.in_inventory", held), heldColor);
            add(lines, colors, tr("architect.hud.hint_pick"), 0xFF808890);
        }

        // Key hints: the transform keys while transform mode is on, else the focus cycle.
        if (HologramManager.isTransformMode()) {
            add(lines, colors, tr("architect.hud.hint_move"), 0xFFFFD54F);
            add(lines, colors, tr("architect.hud.hint_rotate"), 0xFFFFD54F);
            add(lines, colors, tr(pending ? "architect.hud.hint_build" : "architect.hud.hint_lock"), 0xFFFFD54F);
        } else if (count > 1) {
            add(lines, colors, tr("architect.hud.hint_focus"), 0xFF808890);
        }

        int width = 0;
        for (String s : lines) width = Math.max(width, font.m_92895_(s));
        width = Math.max(width, 100) + 8;
        int height = lines.size() * LINE_H + 6;
        int x = PANEL_X;
        int y = PANEL_Y;

        graphics.m_280509_(x, y, x + width, y + height, 0xC0101926);
        graphics.m_280509_(x, y, x + 2, y + height, pending ? 0xFFFFA726 : 0xFF00E5FF);

        for (int i = 0; i < lines.size(); i++) {
            if (!lines.get(i).isEmpty()) {
                graphics.m_280056_(font, lines.get(i), x + 5, y + 4 + i * LINE_H, colors.get(i), true);
            }
        }

        // Progress bar: green share of the bar width, full when the build is complete.
        int barX = x + 5;
        int barY = y + 4 + barLine * LINE_H + 2;
        int barW = width - 10;
        int fillW = total > 0 ? Math.min(barW, Math.round(barW * done / (float) total)) : 0;
        graphics.m_280509_(barX, barY, barX + barW, barY + 4, 0xFF263238);
        graphics.m_280509_(barX, barY, barX + fillW, barY + 4, done >= total && total > 0 ? 0xFF55FF55 : 0xFF00BFA5);

        if (targetBlock != null) {
            int iy = y + 4 + targetLine * LINE_H;
            graphics.m_280480_(new ItemStack(targetBlock), x + 4, iy + 1);
        }

        // Celebration: a centred banner for the celebration window after completion.
        if (HologramManager.isCelebrationActive(mc.f_91073_.m_46467_())) {
            String msg = tr("architect.hud.celebration", p.getName());
            int mw = font.m_92895_(msg);
            int cx = screenW / 2;
            int cy = screenH / 4;
            graphics.m_280509_(cx - mw / 2 - 6, cy - 5, cx + mw / 2 + 6, cy + 13, 0xC0102A12);
            graphics.m_280137_(font, msg, cx, cy, 0xFFFFD700);
        }
    }

    private static void add(List<String> lines, List<Integer> colors, String text, int color) {
        lines.add(text);
        colors.add(color);
    }

    private static String tr(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }
}
