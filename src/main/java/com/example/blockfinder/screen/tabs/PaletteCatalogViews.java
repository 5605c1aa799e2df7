/*
 * Builds the catalog tabs of the block finder screen: a card grid of saved palettes, a card grid
 * of preset palettes, a help page, and an icon for each block category. Each grid has a render
 * method and a click method that repeat the same layout math, so a click lands on the button or
 * preview cell the user saw. Render methods return the block under the mouse, or null. Click
 * methods return true when they handle a click and pass the follow-up work to the caller's
 * callbacks. Saved palettes come from the shared `PaletteManager.savedPalettes` map, and loading a
 * preset writes into `PaletteManager.activePalette`.
 */
package com.example.blockfinder.screen.tabs;

import com.example.blockfinder.BlockFilter;
import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.PresetPalettes;
import com.example.blockfinder.screen.ThemeManager;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public final class PaletteCatalogViews {

    private PaletteCatalogViews() {}

    /**
     * Maps each category to a fixed block shown as its icon, and builds a new ItemStack on every
     * call.
     */
    public static ItemStack getCategoryIcon(BlockFilter.Category cat) {
        return switch (cat) {
            case WOOD -> new ItemStack(Blocks.f_49999_);
            case STONE -> new ItemStack(Blocks.f_50222_);
            case ORES -> new ItemStack(Blocks.f_49996_);
            case DIRT_NATURE -> new ItemStack(Blocks.f_50440_);
            case PLANTS -> new ItemStack(Blocks.f_50050_);
            case GLASS -> new ItemStack(Blocks.f_50058_);
            case TERRACOTTA -> new ItemStack(Blocks.f_50352_);
            case CONCRETE -> new ItemStack(Blocks.f_50542_);
            case WOOL -> new ItemStack(Blocks.f_50041_);
            case CARPET -> new ItemStack(Blocks.f_50336_);
            case DECORATION -> new ItemStack(Blocks.f_50681_);
            case FUNCTIONAL -> new ItemStack(Blocks.f_50091_);
            case REDSTONE -> new ItemStack(Blocks.f_50330_);
            case SLAB -> new ItemStack(Blocks.f_50404_);
            case STAIR -> new ItemStack(Blocks.f_50086_);
            case WALL -> new ItemStack(Blocks.f_50274_);
            case FENCE -> new ItemStack(Blocks.f_50132_);
            // Any category without its own case falls back to this one block.
            default -> new ItemStack(Blocks.f_50078_);
        };
    }

    /**
     * Lays out saved palettes as 46-pixel-high cards with 8-pixel gaps, starting at (10, 38). For
     * each card it draws the frame, the title, Edit/Copy/Del buttons and a row of block previews,
     * and returns the preview block under the mouse.
     */
    public static Block renderSavedPalettesView(GuiGraphics guiGraphics, Font font, int screenW, int screenH, int mouseX, int mouseY, int savedPalettesScroll) {
        // One column per full 260 pixels of usable width, never fewer than one. With screenW 560:
        // 540 / 260 = 2 columns, and cardW = (540 - 16) / 2 = 262.
        int cols = Math.max(1, (screenW - 20) / 260);
        int cardW = (screenW - 20 - cols * 8) / cols;
        int cardH = 46;
        int startX = 10;
        int startY = 38;

        int index = 0;
        Block hoveredBlock = null;

        for (Map.Entry<String, List<String>> entry : PaletteManager.savedPalettes.entrySet()) {
            // The scroll offset counts whole cards, not rows, so each skipped entry shifts every
            // later card by one grid slot.
            int cardIndex = index - savedPalettesScroll;
            if (cardIndex < 0) { index++; continue; }
            int col = cardIndex % cols;
            int row = cardIndex / cols;
            int cx = startX + col * (cardW + 8);
            int cy = startY + row * (cardH + 8);

            // Stops at the first card whose bottom passes screenH - 15; later entries are not
            // drawn. With screenH 300, rows at y 38, 92, 146 and 200 fit, and the row at 254 ends
            // at 300 > 285, so the loop stops.
            if (cy + cardH > screenH - 15) break;

            // Card hover uses inclusive edges on all four sides, unlike the preview cells below.
            boolean isCardHovered = mouseX >= cx && mouseX <= cx + cardW && mouseY >= cy && mouseY <= cy + cardH;
            guiGraphics.m_280509_(cx, cy, cx + cardW, cy + cardH, 0xEE111C2B);
            drawBoxOutline(guiGraphics, cx, cy, cardW, cardH, isCardHovered ? 0xFF00E5FF : 0xFF2A5080);

            String titleText = entry.getKey();
            // The three buttons take up the card's right 129 pixels. A title wider than cardW -
            // 135 is cut to cardW - 143 pixels and given "..", so it ends before the Edit button.
            if (font.m_92895_(titleText) > cardW - 135) titleText = font.m_92834_(titleText, cardW - 143) + "..";
            guiGraphics.m_280488_(font, titleText, cx + 6, cy + 5, 0xFFFFFF);

            // Action Buttons
            int btnY = cy + 3;
            // Buttons are placed right to left: Del is 22 wide and ends 5 pixels from the card's
            // right edge, Copy is 48 wide with a 4-pixel gap, and Edit is 46 wide with a 4-pixel
            // gap.
            int delX = cx + cardW - 27;
            int copyX = delX - 52;
            int editX = copyX - 50;

            // [Edit]
            boolean hoverEdit = mouseX >= editX && mouseX <= editX + 46 && mouseY >= btnY && mouseY <= btnY + 14;
            guiGraphics.m_280509_(editX, btnY, editX + 46, btnY + 14, hoverEdit ? 0xFF00AA66 : 0xFF006633);
            guiGraphics.m_280653_(font, Component.m_237115_("gui.blockfinder.edit"), editX + 23, btnY + 3, 0xFFFFFF);

            // [Copy]
            boolean hoverCopy = mouseX >= copyX && mouseX <= copyX + 48 && mouseY >= btnY && mouseY <= btnY + 14;
            guiGraphics.m_280509_(copyX, btnY, copyX + 48, btnY + 14, hoverCopy ? 0xFF0099DD : 0xFF005588);
            guiGraphics.m_280653_(font, Component.m_237115_("gui.blockfinder.copy"), copyX + 24, btnY + 3, 0xFFFFFF);

            // [Del]
            boolean hoverDel = mouseX >= delX && mouseX <= delX + 22 && mouseY >= btnY && mouseY <= btnY + 14;
            guiGraphics.m_280509_(delX, btnY, delX + 22, btnY + 14, hoverDel ? 0xFFDD2222 : 0xFF881111);
            guiGraphics.m_280653_(font, Component.m_237115_("gui.blockfinder.delete"), delX + 11, btnY + 3, 0xFFFFFF);

            // Block grid preview
            int maxBlocks = Math.max(1, (cardW - 12) / 18);
            List<String> blockIds = entry.getValue();
            boolean showMoreCount = blockIds.size() > maxBlocks;
            // On overflow, the last cell is given to the "+N" counter. With 20 ids and 13 cells,
            // 12 blocks are shown and the counter reads "+8".
            int visibleLimit = showMoreCount ? maxBlocks - 1 : Math.min(blockIds.size(), maxBlocks);

            for (int i = 0; i < visibleLimit; i++) {
                // Resolves each stored id string through the block registry.
                Block b = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_(blockIds.get(i)));
                // Ids that resolve to null or to this excluded block are skipped, but their cell
                // position is still used because x comes from i, so a gap is left.
                if (b != null && b != Blocks.f_50016_) {
                    int bx = cx + 6 + i * 18;
                    int by = cy + 22;
                    guiGraphics.m_280509_(bx - 1, by - 1, bx + 17, by + 17, 0xFF0B131E);
                    drawBoxOutline(guiGraphics, bx - 1, by - 1, 18, 18, 0xFF1C314A);
                    guiGraphics.m_280480_(new ItemStack(b), bx, by);
                    // Preview hover uses exclusive right and bottom edges, so adjacent cells 18
                    // pixels apart never both match.
                    if (mouseX >= bx && mouseX < bx + 18 && mouseY >= by && mouseY < by + 18) {
                        hoveredBlock = b;
                    }
                }
            }

            // Draws the counter in the cell right after the last shown block, so it fills the slot
            // held back above.
            if (showMoreCount) {
                int moreX = cx + 6 + visibleLimit * 18;
                int moreY = cy + 22;
                int remaining = blockIds.size() - visibleLimit;
                guiGraphics.m_280509_(moreX, moreY, moreX + 16, moreY + 16, 0xFF1C314A);
                guiGraphics.m_280137_(font, "+" + remaining, moreX + 8, moreY + 4, 0x00E5FF);
            }

            index++;
        }
        // Only the last hovered cell is kept; with non-overlapping cells this is the one under the
        // mouse.
        return hoveredBlock;
    }

    /**
     * Hit-tests a click against the same grid as renderSavedPalettesView and returns on the first
     * hit. Edit loads the palette into the active one and then runs the editor callback. Del
     * deletes it and then asks for a re-init. Copy hands the id list to the caller. A preview cell
     * passes its block and the mouse button on.
     */
    public static boolean handleSavedPalettesClick(int screenW, int screenH, double mouseX, double mouseY, int button, int savedPalettesScroll,
                                                   Runnable onSwitchToEditorAndInit, Runnable onReinit, Consumer<List<String>> onCopyIds, BiConsumer<Block, Integer> onBlockClick) {
        // This geometry must stay identical to the render method, or clicks will land on the wrong
        // card or button.
        int cols = Math.max(1, (screenW - 20) / 260);
        int cardW = (screenW - 20 - cols * 8) / cols;
        int cardH = 46;
        int startX = 10;
        int startY = 38;

        int index = 0;

        for (Map.Entry<String, List<String>> entry : PaletteManager.savedPalettes.entrySet()) {
            int cardIndex = index - savedPalettesScroll;
            if (cardIndex < 0) { index++; continue; }
            int col = cardIndex % cols;
            int row = cardIndex / cols;
            int cx = startX + col * (cardW + 8);
            int cy = startY + row * (cardH + 8);

            if (cy + cardH > screenH - 15) break;

            int btnY = cy + 3;
            int delX = cx + cardW - 27;
            int copyX = delX - 52;
            int editX = copyX - 50;

            if (mouseX >= editX && mouseX <= editX + 46 && mouseY >= btnY && mouseY <= btnY + 14) {
                PaletteManager.loadPaletteToActive(entry.getKey());
                onSwitchToEditorAndInit.run();
                return true;
            }
            // Returns at once after deleting, so the loop never resumes over the map it just
            // changed.
            if (mouseX >= delX && mouseX <= delX + 22 && mouseY >= btnY && mouseY <= btnY + 14) {
                PaletteManager.deletePalette(entry.getKey());
                onReinit.run();
                return true;
            }
            if (mouseX >= copyX && mouseX <= copyX + 48 && mouseY >= btnY && mouseY <= btnY + 14) {
                onCopyIds.accept(entry.getValue());
                return true;
            }

            // Uses the same preview limit as rendering, so the hidden ids and the "+N" cell are
            // not clickable.
            int maxBlocks = Math.max(1, (cardW - 12) / 18);
            List<String> blockIds = entry.getValue();
            boolean showMoreCount = blockIds.size() > maxBlocks;
            int visibleLimit = showMoreCount ? maxBlocks - 1 : Math.min(blockIds.size(), maxBlocks);

            for (int i = 0; i < visibleLimit; i++) {
                Block b = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_(blockIds.get(i)));
                if (b != null && b != Blocks.f_50016_) {
                    int bx = cx + 6 + i * 18;
                    int by = cy + 22;
                    if (mouseX >= bx && mouseX < bx + 18 && mouseY >= by && mouseY < by + 18) {
                        onBlockClick.accept(b, button);
                        return true;
                    }
                }
            }

            index++;
        }
        return false;
    }

    /**
     * Draws preset palettes in the same card grid as saved palettes, but without scrolling or
     * title truncation, with a single Load button, and with a bottom limit of screenH - 40.
     */
    public static Block renderPresetPalettesView(GuiGraphics guiGraphics, Font font, int screenW, int screenH, int mouseX, int mouseY) {
        int cols = Math.max(1, (screenW - 20) / 260);
        int cardW = (screenW - 20 - cols * 8) / cols;
        int cardH = 46;
        int startX = 10;
        int startY = 38;

        Block hoveredBlock = null;
        int index = 0;

        for (Map.Entry<String, PresetPalettes.Preset> entry : PresetPalettes.PRESETS.entrySet()) {
            int col = index % cols;
            int row = index / cols;
            int cx = startX + col * (cardW + 8);
            int cy = startY + row * (cardH + 8);

            // Presets past this row are not drawn and cannot be reached, since this view has no
            // scroll offset.
            if (cy + cardH > screenH - 40) break;

            boolean isCardHovered = mouseX >= cx && mouseX <= cx + cardW && mouseY >= cy && mouseY <= cy + cardH;
            guiGraphics.m_280509_(cx, cy, cx + cardW, cy + cardH, 0xEE111C2B);
            drawBoxOutline(guiGraphics, cx, cy, cardW, cardH, isCardHovered ? 0xFF00E5FF : 0xFF2A5080);

            // The card title is the translated text of the preset's name key, not the map key.
            String titleText = Component.m_237115_(entry.getValue().nameKey).getString();
            guiGraphics.m_280488_(font, titleText, cx + 6, cy + 5, 0xFFFFFF);

            // [Load]
            int btnY = cy + 3;
            // The Load button is 50 wide and ends 5 pixels from the card's right edge.
            int loadX = cx + cardW - 55;
            boolean hoverLoad = mouseX >= loadX && mouseX <= loadX + 50 && mouseY >= btnY && mouseY <= btnY + 14;
            guiGraphics.m_280509_(loadX, btnY, loadX + 50, btnY + 14, hoverLoad ? 0xFF00AA66 : 0xFF006633);
            guiGraphics.m_280653_(font, Component.m_237115_("gui.blockfinder.load"), loadX + 25, btnY + 3, 0xFFFFFF);

            // Block grid preview
            List<String> blockIds = entry.getValue().blockIds;
            // Every id of the preset is drawn with no overflow counter, so a long preset runs past
            // the card width.
            for (int i = 0; i < blockIds.size(); i++) {
                Block b = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_(blockIds.get(i)));
                if (b != null && b != Blocks.f_50016_) {
                    int bx = cx + 6 + i * 18;
                    int by = cy + 22;
                    guiGraphics.m_280509_(bx - 1, by - 1, bx + 17, by + 17, 0xFF0B131E);
                    drawBoxOutline(guiGraphics, bx - 1, by - 1, 18, 18, 0xFF1C314A);
                    guiGraphics.m_280480_(new ItemStack(b), bx, by);
                    if (mouseX >= bx && mouseX < bx + 18 && mouseY >= by && mouseY < by + 18) {
                        hoveredBlock = b;
                    }
                }
            }
            index++;
        }
        return hoveredBlock;
    }

    /**
     * Only the Load button is hit-tested here; clicks on preset preview blocks return false.
     */
    public static boolean handlePresetPalettesClick(int screenW, int screenH, double mouseX, double mouseY, Runnable onSwitchToEditorAndInit) {
        int cols = Math.max(1, (screenW - 20) / 260);
        int cardW = (screenW - 20 - cols * 8) / cols;
        int cardH = 46;
        int startX = 10;
        int startY = 38;

        int index = 0;

        for (Map.Entry<String, PresetPalettes.Preset> entry : PresetPalettes.PRESETS.entrySet()) {
            int col = index % cols;
            int row = index / cols;
            int cx = startX + col * (cardW + 8);
            int cy = startY + row * (cardH + 8);

            // Uses the same screenH - 40 cutoff as rendering, so only visible cards can be
            // clicked.
            if (cy + cardH > screenH - 40) break;

            int btnY = cy + 3;
            int loadX = cx + cardW - 55;
            if (mouseX >= loadX && mouseX <= loadX + 50 && mouseY >= btnY && mouseY <= btnY + 14) {
                // Loading replaces the active palette rather than merging into it.
                PaletteManager.activePalette.clear();
                for (String id : entry.getValue().blockIds) {
                    // Ids that do not resolve, or that resolve to the excluded block, are dropped,
                    // so the active palette can end up with fewer blocks than the preset lists.
                    Block b = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_(id));
                    if (b != null && b != Blocks.f_50016_) PaletteManager.activePalette.add(b);
                }
                onSwitchToEditorAndInit.run();
                return true;
            }
            index++;
        }
        return false;
    }

    /**
     * Draws the help paragraphs from translation keys, word-wrapped to screenW - 50 and starting
     * at x 20, y 38.
     */
    public static void renderHelpView(GuiGraphics guiGraphics, Font font, int screenW, int screenH) {
        int y = 38;
        int maxW = screenW - 50;
        String[] keys = {
                "gui.blockfinder.help.p1",
                "gui.blockfinder.help.p2",
                "gui.blockfinder.help.controls",
                "gui.blockfinder.help.c1",
                "gui.blockfinder.help.c2",
                "gui.blockfinder.help.c3",
                "gui.blockfinder.help.c4",
                "gui.blockfinder.help.c5",
                "gui.blockfinder.help.modes",
                "gui.blockfinder.help.m1",
                "gui.blockfinder.help.m2",
                "gui.blockfinder.help.m3"
        };
        ThemeManager.Theme t = ThemeManager.getCurrentTheme();

        for (String key : keys) {
            Component comp = Component.m_237115_(key);
            // Section headings are the keys that contain ".controls" or ".modes"; they use the
            // theme accent color, and all other paragraphs use light grey.
            int color = (key.contains(".controls") || key.contains(".modes")) ? t.accentColor : 0xFFDDDDDD;
            List<FormattedCharSequence> lines = font.m_92923_(comp, maxW);
            for (FormattedCharSequence line : lines) {
                // Lines advance by 11 pixels; any line that would end below screenH - 40 is
                // skipped. Later paragraphs still add their 3-pixel gap, but they fail the same
                // check and draw nothing.
                if (y + 10 > screenH - 40) break;
                guiGraphics.m_280648_(font, line, 20, y, color);
                y += 11;
            }
            y += 3;
        }
    }

    /**
     * Draws a w by h frame as four one-pixel strips (top, bottom, left, right) in a single color,
     * leaving the inside untouched.
     */
    private static void drawBoxOutline(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }
}
