/*
 * Builds and runs a modal panel that turns the active block palette into a WorldEdit-style
 * command, lets the user tune per-block weights, brush size and output flags, and copies or runs
 * the result. Every control works on shared static state in PaletteManager and WorldEditExporter,
 * so after each change the handler first rebuilds the command text with updateCommandBox and then
 * calls reinit, which reruns init to recreate every button from that state. init must run before
 * render or any input handler, because it places the panel, creates the edit box and caches the
 * screen size and font that reinit reuses. render, init and mouseScrolled all lay out the palette
 * grid with the same six-per-page arithmetic, so icons, labels and hit areas line up.
 */
package com.example.blockfinder.screen.modal;

import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.WorldEditExporter;
import com.example.blockfinder.architect.ui.ArchitectModal;
import com.example.blockfinder.screen.StudioButton;
import com.example.blockfinder.screen.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.lwjgl.glfw.GLFW;

public class WorldEditExportModal implements ArchitectModal {

    /**
     * Called by the close button, by a click outside the panel and by Escape; the modal never
     * hides itself.
     */
    private final Runnable onClose;
    /**
     * Rebuilt from scratch on every init, so no button object outlives a state change.
     */
    private final List<StudioButton> buttons = new ArrayList<>();
    /**
     * Stays null until the first init, which is why updateCommandBox, render and the input
     * handlers check it first.
     */
    private EditBox weCommandEditBox;

    /**
     * Zero-based page of the palette grid; it is a field so it survives reinit, and it is clamped
     * on every layout pass because the palette can shrink underneath it.
     */
    private int weBlockPage = 0;
    /**
     * Only ever 0 or 1, selecting which six command buttons are built.
     */
    private int weCommandPage = 0;
    /**
     * Top-left corner of the panel, set in init so the pw by ph panel sits centred on the screen.
     */
    private int px, py;
    private int pw = 360;
    private int ph = 265;
    /**
     * Null until init runs; reinit checks it so that calling reinit first does nothing.
     */
    private Font cachedFont;
    private int cachedScreenW, cachedScreenH;

    public WorldEditExportModal(Runnable onClose) {
        this.onClose = onClose;
    }

    /**
     * Builds the full command from the active palette plus the exporter's current command type,
     * flags, radius and height, and passes it to the edit box; without the null check it would
     * fail if called before init.
     */
    private void updateCommandBox() {
        if (weCommandEditBox != null) {
            List<Block> active = PaletteManager.activePalette;
            String cmd = WorldEditExporter.buildFullCommand(
                    WorldEditExporter.activeCommand,
                    active,
                    WorldEditExporter.includePercentages,
                    WorldEditExporter.includeNamespace,
                    WorldEditExporter.brushRadius,
                    WorldEditExporter.brushHeight
            );
            weCommandEditBox.m_94144_(cmd);
        }
    }

    /**
     * Reruns init with the last cached size and font so labels, toggle texts and the grid reflect
     * state changed by a button.
     */
    private void reinit() {
        if (cachedFont != null) {
            init(cachedScreenW, cachedScreenH, cachedFont);
        }
    }

    @Override
    public void init(int screenWidth, int screenHeight, Font font) {
        this.cachedScreenW = screenWidth;
        this.cachedScreenH = screenHeight;
        this.cachedFont = font;
        this.buttons.clear();

        // Integer division centres the panel; on a 1920-wide screen px becomes (1920 - 360) / 2 =
        // 780.
        this.px = (screenWidth - pw) / 2;
        this.py = (screenHeight - ph) / 2;

        List<Block> active = PaletteManager.activePalette;
        // The grid and its buttons use this filtered list, while the button handlers change the
        // full active list that these lambdas capture.
        List<Block> valid = WorldEditExporter.getValidBlocks(active);

        // The box spans from px + 8 to px + pw - 74, leaving the strip on the right for the length
        // badge drawn in render.
        this.weCommandEditBox = new EditBox(font, px + 8, py + 18, pw - 82, 18, Component.m_237113_("WE Command"));
        this.weCommandEditBox.m_94199_(1024);
        this.weCommandEditBox.m_94182_(true);
        this.weCommandEditBox.m_94202_(0xFF00E5FF);
        updateCommandBox();

        buttons.add(new StudioButton(px + 8, py + 40, 48, 16, Component.m_237115_("gui.blockfinder.we.preset_equal"), b -> {
            // Each preset rewrites the shared weights for the whole active palette, then rebuilds
            // the command and the layout so the grid shows the new numbers.
            WorldEditExporter.applyEqualWeights(active);
            updateCommandBox();
            reinit();
        }));
        buttons.add(new StudioButton(px + 58, py + 40, 56, 16, Component.m_237115_("gui.blockfinder.we.preset_dominant"), b -> {
            WorldEditExporter.applyDominantWeights(active);
            updateCommandBox();
            reinit();
        }));
        buttons.add(new StudioButton(px + 116, py + 40, 50, 16, Component.m_237115_("gui.blockfinder.we.preset_cascading"), b -> {
            WorldEditExporter.applyCascadingWeights(active);
            updateCommandBox();
            reinit();
        }));
        buttons.add(new StudioButton(px + 168, py + 40, 46, 16, Component.m_237115_("gui.blockfinder.we.preset_random"), b -> {
            WorldEditExporter.applyRandomWeights(active);
            updateCommandBox();
            reinit();
        }));

        buttons.add(new StudioButton(px + 218, py + 40, 26, 16, Component.m_237115_("gui.blockfinder.we.add_air"), b -> {
            // The contains check keeps each of these blocks in the palette at most once; a repeat
            // click does nothing and skips the rebuild.
            if (!active.contains(Blocks.f_50016_)) {
                active.add(Blocks.f_50016_);
                updateCommandBox();
                reinit();
            }
        }));
        buttons.add(new StudioButton(px + 246, py + 40, 30, 16, Component.m_237115_("gui.blockfinder.we.add_water"), b -> {
            if (!active.contains(Blocks.f_49990_)) {
                active.add(Blocks.f_49990_);
                updateCommandBox();
                reinit();
            }
        }));
        buttons.add(new StudioButton(px + 278, py + 40, 28, 16, Component.m_237115_("gui.blockfinder.we.add_lava"), b -> {
            if (!active.contains(Blocks.f_49991_)) {
                active.add(Blocks.f_49991_);
                updateCommandBox();
                reinit();
            }
        }));

        int pageSize = 6;
        // Ceiling division with a floor of one page: 13 valid blocks give (13 + 5) / 6 = 3 pages,
        // and an empty list still gives 1 so the clamp below stays in range.
        int totalPages = Math.max(1, (valid.size() + pageSize - 1) / pageSize);
        // Pulls the saved page back into range after blocks were removed, for example from page 2
        // down to page 1 when only 7 blocks are left.
        weBlockPage = Math.max(0, Math.min(weBlockPage, totalPages - 1));

        if (totalPages > 1) {
            // Both arrows stop at the ends instead of wrapping; they only exist when there is more
            // than one page.
            buttons.add(new StudioButton(px + 310, py + 40, 12, 16, Component.m_237113_("◀"), b -> {
                if (weBlockPage > 0) {
                    weBlockPage--;
                    reinit();
                }
            }));
            buttons.add(new StudioButton(px + 340, py + 40, 12, 16, Component.m_237113_("▶"), b -> {
                if (weBlockPage < totalPages - 1) {
                    weBlockPage++;
                    reinit();
                }
            }));
        }

        int startIdx = weBlockPage * pageSize;
        // On the last page this counts only the blocks that remain: with 13 blocks, page index 2
        // starts at 12 and shows 1; with no blocks it is 0 and the loop is skipped.
        int countOnPage = Math.min(pageSize, valid.size() - startIdx);

        for (int i = 0; i < countOnPage; i++) {
            // Captured per iteration so each lambda keeps its own position instead of sharing a
            // loop variable.
            int itemIdx = startIdx + i;
            Block b = valid.get(itemIdx);
            // Two columns 176 pixels apart and rows 16 pixels tall: slot i = 3 lands at col 1, row
            // 1, so bx = px + 184 and by = py + 76.
            int col = i % 2;
            int row = i / 2;
            int bx = px + 8 + col * 176;
            int by = py + 60 + row * 16;

            // The move-left arrow is left out for the very first block and the move-right arrow
            // for the last, so the swap targets stay inside the list.
            if (itemIdx > 0) {
                buttons.add(new StudioButton(bx + 20, by, 12, 14, Component.m_237113_("◀"), btn -> {
                    WorldEditExporter.swapBlocks(active, itemIdx, itemIdx - 1);
                    updateCommandBox();
                    reinit();
                }));
            }

            buttons.add(new StudioButton(bx + 34, by, 14, 14, Component.m_237113_("-"), btn -> {
                int currentW = WorldEditExporter.getWeight(b);
                // At weight 1 or less a decrement removes the block from the palette and drops its
                // weight entry, instead of leaving a zero or negative weight.
                if (currentW <= 1) {
                    active.remove(b);
                    WorldEditExporter.blockWeights.remove(b);
                } else {
                    WorldEditExporter.decrementWeight(b);
                }
                updateCommandBox();
                reinit();
            }));

            buttons.add(new StudioButton(bx + 112, by, 14, 14, Component.m_237113_("+"), btn -> {
                WorldEditExporter.incrementWeight(b);
                updateCommandBox();
                reinit();
            }));

            if (itemIdx < valid.size() - 1) {
                buttons.add(new StudioButton(bx + 128, by, 12, 14, Component.m_237113_("▶"), btn -> {
                    WorldEditExporter.swapBlocks(active, itemIdx, itemIdx + 1);
                    updateCommandBox();
                    reinit();
                }));
            }
        }

        Component pctText = WorldEditExporter.includePercentages ? 
                Component.m_237115_("gui.blockfinder.we.toggle_percent_on") : 
                Component.m_237115_("gui.blockfinder.we.toggle_percent_off");
        buttons.add(new StudioButton(px + 8, py + 112, 66, 16, pctText, b -> {
            WorldEditExporter.includePercentages = !WorldEditExporter.includePercentages;
            updateCommandBox();
            reinit();
        }));

        Component nsText = WorldEditExporter.includeNamespace ? 
                Component.m_237115_("gui.blockfinder.we.toggle_namespace_on") : 
                Component.m_237115_("gui.blockfinder.we.toggle_namespace_off");
        buttons.add(new StudioButton(px + 76, py + 112, 56, 16, nsText, b -> {
            WorldEditExporter.includeNamespace = !WorldEditExporter.includeNamespace;
            updateCommandBox();
            reinit();
        }));

        buttons.add(new StudioButton(px + 136, py + 112, 12, 16, Component.m_237113_("-"), b -> {
            // Radius and height are each held between 1 and 50; a click at either limit still
            // triggers a rebuild but leaves the value unchanged.
            WorldEditExporter.brushRadius = Math.max(1, WorldEditExporter.brushRadius - 1);
            updateCommandBox();
            reinit();
        }));
        buttons.add(new StudioButton(px + 172, py + 112, 12, 16, Component.m_237113_("+"), b -> {
            WorldEditExporter.brushRadius = Math.min(50, WorldEditExporter.brushRadius + 1);
            updateCommandBox();
            reinit();
        }));

        buttons.add(new StudioButton(px + 190, py + 112, 12, 16, Component.m_237113_("-"), b -> {
            WorldEditExporter.brushHeight = Math.max(1, WorldEditExporter.brushHeight - 1);
            updateCommandBox();
            reinit();
        }));
        buttons.add(new StudioButton(px + 226, py + 112, 12, 16, Component.m_237113_("+"), b -> {
            WorldEditExporter.brushHeight = Math.min(50, WorldEditExporter.brushHeight + 1);
            updateCommandBox();
            reinit();
        }));

        // Runs the command box contents directly in the world
        StudioButton execBtn = new StudioButton(px + 244, py + 112, 108, 16, Component.m_237115_("gui.blockfinder.we.execute"), b -> {
            // Falls back to an empty string if the edit box has not been created.
            String cmdToRun = (weCommandEditBox != null) ? weCommandEditBox.m_94155_() : "";
            WorldEditExporter.executeCustomCommandInWorld(cmdToRun);
        });
        execBtn.m_257544_(Tooltip.m_257550_(Component.m_237115_("gui.blockfinder.we.execute_tooltip")));
        buttons.add(execBtn);

        buttons.add(new StudioButton(px + 8, py + 132, 16, 16, Component.m_237113_("◀"), b -> {
            // Both arrows flip the same flag, so with two pages either one simply switches to the
            // other page.
            weCommandPage = (weCommandPage == 0) ? 1 : 0;
            reinit();
        }));
        buttons.add(new StudioButton(px + pw - 24, py + 132, 16, 16, Component.m_237113_("▶"), b -> {
            weCommandPage = (weCommandPage == 0) ? 1 : 0;
            reinit();
        }));

        // Each page builds six command buttons in two columns, at x offsets 8 and 184 with
        // 168-pixel widths, on rows 20 pixels apart.
        if (weCommandPage == 0) {
            addCommandActionBtn(px + 8, py + 152, "gui.blockfinder.we.set", WorldEditExporter.CommandType.SET);
            addCommandActionBtn(px + 184, py + 152, "gui.blockfinder.we.replace", WorldEditExporter.CommandType.REPLACE);
            
            addCommandActionBtn(px + 8, py + 172, "gui.blockfinder.we.walls", WorldEditExporter.CommandType.WALLS);
            addCommandActionBtn(px + 184, py + 172, "gui.blockfinder.we.outline", WorldEditExporter.CommandType.OUTLINE);
            
            addCommandActionBtn(px + 8, py + 192, "gui.blockfinder.we.overlay", WorldEditExporter.CommandType.OVERLAY);
            addCommandActionBtn(px + 184, py + 192, "gui.blockfinder.we.line", WorldEditExporter.CommandType.LINE);
        } else {
            addCommandActionBtn(px + 8, py + 152, "gui.blockfinder.we.brush_sphere", WorldEditExporter.CommandType.BRUSH_SPHERE);
            addCommandActionBtn(px + 184, py + 152, "gui.blockfinder.we.brush_cyl", WorldEditExporter.CommandType.BRUSH_CYL);
            
            addCommandActionBtn(px + 8, py + 172, "gui.blockfinder.we.cyl", WorldEditExporter.CommandType.CYL);
            addCommandActionBtn(px + 184, py + 172, "gui.blockfinder.we.hcyl", WorldEditExporter.CommandType.HCYL);
            
            addCommandActionBtn(px + 8, py + 192, "gui.blockfinder.we.sphere", WorldEditExporter.CommandType.SPHERE);
            addCommandActionBtn(px + 184, py + 192, "gui.blockfinder.we.hsphere", WorldEditExporter.CommandType.HSPHERE);
        }

        buttons.add(new StudioButton(px + 8, py + 236, pw - 16, 18, Component.m_237115_("gui.blockfinder.we.raw_btn"), b -> {
            // Switches to the raw pattern form, rebuilds the text and copies whatever the edit box
            // then holds, including any manual edits made after that rebuild.
            WorldEditExporter.activeCommand = WorldEditExporter.CommandType.RAW_PATTERN;
            updateCommandBox();
            WorldEditExporter.copyCustomCommandToClipboard(weCommandEditBox.m_94155_());
        }));

        buttons.add(new StudioButton(px + pw - 18, py + 4, 14, 14, Component.m_237113_("✖"), b -> onClose.run()));
    }

    /**
     * Creates a command button that selects its type, rebuilds the text and copies the edit box
     * contents, so one click both changes the command and copies it.
     */
    private void addCommandActionBtn(int x, int y, String key, WorldEditExporter.CommandType type) {
        buttons.add(new StudioButton(x, y, 168, 18, Component.m_237115_(key), b -> {
            WorldEditExporter.activeCommand = type;
            updateCommandBox();
            WorldEditExporter.copyCustomCommandToClipboard(weCommandEditBox.m_94155_());
        }));
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, Font font) {
        // The whole modal is drawn in a pushed pose moved 500 units forward so it covers the
        // screen beneath, and the pose is popped before the tooltips.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 500.0f);

        // The translucent full-screen fill dims everything behind the panel.
        guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, 0xD0000000);

        ThemeManager.Theme t = ThemeManager.getCurrentTheme();
        guiGraphics.m_280509_(px, py, px + pw, py + ph, 0xFF080E18);
        drawBoxOutline(guiGraphics, px, py, pw, ph, t.accentColor);

        // The title tab overlaps the panel's top edge, starting 4 pixels above py.
        guiGraphics.m_280509_(px + 4, py - 4, px + 175, py + 6, t.bgFillColor);
        guiGraphics.m_280430_(font, Component.m_237115_("gui.blockfinder.we.title"), px + 6, py - 3, t.accentColor);

        Minecraft mc = Minecraft.m_91087_();
        boolean isSp = (mc != null && mc.m_257720_());

        if (weCommandEditBox != null) {
            weCommandEditBox.m_88315_(guiGraphics, mouseX, mouseY, 0.0f);
            int cmdLen = weCommandEditBox.m_94155_().length();
            int charColor;
            String charStr;
            
            // In one mode the badge shows only the length; in the other it turns amber with a
            // warning key once the text passes 256 characters, so 256 counts as safe and 257 does
            // not.
            if (isSp) {
                charColor = 0xFF55FFFF;
                Component spComp = Component.m_237110_("gui.blockfinder.we.singleplayer_badge", cmdLen);
                charStr = spComp.getString();
            } else {
                boolean exceedsLimit = (cmdLen > 256);
                charColor = exceedsLimit ? 0xFFFFB000 : 0xFF88FF88;
                String badgeKey = exceedsLimit ? "gui.blockfinder.we.char_badge_warn" : "gui.blockfinder.we.char_badge_safe";
                Component charBadge = Component.m_237110_(badgeKey, cmdLen);
                charStr = charBadge.getString();
            }
            // The badge is right-aligned 10 pixels inside the panel edge by subtracting its own
            // pixel width.
            guiGraphics.m_280488_(font, charStr, px + pw - 10 - font.m_92895_(charStr), py + 23, charColor);
        }

        List<Block> active = PaletteManager.activePalette;
        List<Block> valid = WorldEditExporter.getValidBlocks(active);
        Map<Block, Integer> pcts = WorldEditExporter.calculatePercentages(valid);
        
        int pageSize = 6;
        int totalPages = Math.max(1, (valid.size() + pageSize - 1) / pageSize);
        // Applies the same clamp as init, because render can run after the palette shrinks and
        // before the next init.
        weBlockPage = Math.max(0, Math.min(weBlockPage, totalPages - 1));
        
        if (totalPages > 1) {
            String pageStr = (weBlockPage + 1) + "/" + totalPages;
            guiGraphics.m_280488_(font, pageStr, px + 316, py + 44, 0xFFFFAA00);
        }

        int startIdx = weBlockPage * pageSize;
        int countOnPage = Math.min(pageSize, valid.size() - startIdx);

        for (int i = 0; i < countOnPage; i++) {
            int itemIdx = startIdx + i;
            Block b = valid.get(itemIdx);
            int col = i % 2;
            int row = i / 2;
            int bx = px + 8 + col * 176;
            int by = py + 60 + row * 16;

            // These three blocks get a drawn cyan box with text instead of an item icon.
            if (b == Blocks.f_50016_ || b == Blocks.f_50627_ || b == Blocks.f_50626_) {
                guiGraphics.m_280509_(bx, by - 1, bx + 16, by + 15, 0x3300E5FF);
                drawBoxOutline(guiGraphics, bx, by - 1, 16, 16, 0xFF00E5FF);
                guiGraphics.m_280137_(font, "AIR", bx + 8, by + 3, 0xFF00E5FF);
            } else if (b == Blocks.f_49990_) {
                // These two blocks are shown through specific item stacks rather than a stack
                // built from the block itself.
                guiGraphics.m_280480_(new ItemStack(Items.f_42447_), bx, by - 1);
            } else if (b == Blocks.f_49991_) {
                guiGraphics.m_280480_(new ItemStack(Items.f_42448_), bx, by - 1);
            } else {
                ItemStack icon = new ItemStack(b);
                guiGraphics.m_280480_(icon, bx, by - 1);
            }

            int w = WorldEditExporter.getWeight(b);
            // A block missing from the percentage map shows as 0 percent.
            int pct = pcts.getOrDefault(b, 0);
            String weightStr = w + "x (%" + pct + ")";
            guiGraphics.m_280488_(font, weightStr, bx + 52, by + 3, 0xFFE0E0E0);
        }

        String radLabel = "r:" + WorldEditExporter.brushRadius;
        int radW = font.m_92895_(radLabel);
        // The label is centred in the 22-pixel gap between the radius buttons, which end at px +
        // 148 and begin again at px + 172; a label 12 pixels wide starts at px + 149 + 5.
        guiGraphics.m_280488_(font, radLabel, px + 149 + (22 - radW) / 2, py + 116, 0xFFFFAA00);

        String heightLabel = "h:" + WorldEditExporter.brushHeight;
        int hW = font.m_92895_(heightLabel);
        // The same centring for the height buttons, whose gap runs from px + 203 to px + 225.
        guiGraphics.m_280488_(font, heightLabel, px + 203 + (22 - hW) / 2, py + 116, 0xFFFFAA00);

        String cmdPageKey = (weCommandPage == 0) ? "gui.blockfinder.we.cmd_page_1" : "gui.blockfinder.we.cmd_page_2";
        Component cmdPageTitle = Component.m_237115_(cmdPageKey);
        int cmdTitleW = font.m_92852_(cmdPageTitle);
        guiGraphics.m_280430_(font, cmdPageTitle, px + (pw - cmdTitleW) / 2, py + 136, 0xFFFFB000);

        for (StudioButton btn : buttons) {
            btn.m_88315_(guiGraphics, mouseX, mouseY, 0.0f);
        }

        // Popped before the tooltips so they can use their own, higher offset.
        guiGraphics.m_280168_().m_85849_();
        
        // Tooltip rendering above modal buttons layer
        if (mouseX >= px + 244 && mouseX <= px + 352 && mouseY >= py + 112 && mouseY <= py + 128) {
            // The execute button's tooltip is drawn at depth 700, above the buttons at 500; the
            // hit test matches that button's rectangle, px + 244 to px + 352 across and py + 112
            // to py + 128 down.
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 700.0f);
            if (isSp) {
                guiGraphics.m_280666_(font, List.of(
                        Component.m_237115_("gui.blockfinder.we.singleplayer_tooltip_title"),
                        Component.m_237115_("gui.blockfinder.we.singleplayer_tooltip_desc")
                ), mouseX, mouseY);
            } else {
                guiGraphics.m_280666_(font, List.of(
                        Component.m_237115_("gui.blockfinder.we.execute"),
                        Component.m_237115_("gui.blockfinder.we.execute_tooltip")
                ), mouseX, mouseY);
            }
            guiGraphics.m_280168_().m_85849_();
        } else if (mouseX >= px + pw - 75 && mouseX <= px + pw - 8 && mouseY >= py + 18 && mouseY <= py + 36) {
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 700.0f);
            if (isSp) {
                guiGraphics.m_280666_(font, List.of(
                        Component.m_237115_("gui.blockfinder.we.singleplayer_tooltip_title"),
                        Component.m_237115_("gui.blockfinder.we.singleplayer_tooltip_desc")
                ), mouseX, mouseY);
            } else {
                guiGraphics.m_280666_(font, List.of(
                        Component.m_237115_("gui.blockfinder.we.chat_limit_title"),
                        Component.m_237115_("gui.blockfinder.we.execute_tooltip")
                ), mouseX, mouseY);
            }
            guiGraphics.m_280168_().m_85849_();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (weCommandEditBox != null) {
            // Focus follows this click, so clicking anywhere other than the box removes focus from
            // it and stops charTyped from sending it text.
            boolean clickedBox = weCommandEditBox.m_6375_(mouseX, mouseY, button);
            weCommandEditBox.m_93692_(clickedBox);
            if (clickedBox) {
                return true;
            }
        }

        // Buttons are tested in the order they were added, and the first to accept the click ends
        // the search; if a button's action calls reinit during this call, returning right away
        // keeps the loop from moving on through the rebuilt list.
        for (StudioButton btn : buttons) {
            if (btn.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }

        // A click outside the panel closes it, and a click inside that hits nothing is still
        // consumed, so input never falls through to the screen beneath.
        if (mouseX < px || mouseX > px + pw || mouseY < py || mouseY > py + ph) {
            onClose.run();
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // Uses the same page maths and slot positions as init and render, but does not clamp the
        // page itself and relies on those calls having done so.
        List<Block> valid = WorldEditExporter.getValidBlocks(PaletteManager.activePalette);
        int pageSize = 6;
        int startIdx = weBlockPage * pageSize;
        int countOnPage = Math.min(pageSize, valid.size() - startIdx);

        for (int i = 0; i < countOnPage; i++) {
            int itemIdx = startIdx + i;
            int col = i % 2;
            int row = i / 2;
            int bx = px + 8 + col * 176;
            int by = py + 60 + row * 16;

            // Each slot's scroll area is 160 pixels wide and 16 tall, covering the icon, the
            // buttons and the weight label.
            if (mouseX >= bx && mouseX <= bx + 160 && mouseY >= by && mouseY <= by + 16) {
                // Scrolling up adds weight; scrolling down follows the same removal rule as the
                // minus button; a zero delta changes nothing but still rebuilds.
                if (delta > 0) {
                    WorldEditExporter.incrementWeight(valid.get(itemIdx));
                } else if (delta < 0) {
                    Block b = valid.get(itemIdx);
                    int currentW = WorldEditExporter.getWeight(b);
                    if (currentW <= 1) {
                        PaletteManager.activePalette.remove(b);
                        WorldEditExporter.blockWeights.remove(b);
                    } else {
                        WorldEditExporter.decrementWeight(b);
                    }
                }
                updateCommandBox();
                reinit();
                return true;
            }
        }
        // Returning true even when no slot is under the cursor keeps scroll events from reaching
        // the screen behind.
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape closes the modal before the edit box sees the key. Every key is consumed.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose.run();
            return true;
        }
        if (weCommandEditBox != null) {
            // The edit box gets every other key whether or not it has focus.
            weCommandEditBox.m_7933_(keyCode, scanCode, modifiers);
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Typed characters are passed on only when the edit box's m_93696_ check passes, and are
        // consumed either way.
        if (weCommandEditBox != null && weCommandEditBox.m_93696_()) {
            weCommandEditBox.m_5534_(codePoint, modifiers);
        }
        return true;
    }

    /**
     * Draws four 1-pixel strips inside the x to x + w and y to y + h rectangle; for w = 16 the
     * right strip covers x + 15 up to x + 16.
     */
    private static void drawBoxOutline(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }
}
