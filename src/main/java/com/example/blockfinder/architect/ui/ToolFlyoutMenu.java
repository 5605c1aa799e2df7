package com.example.blockfinder.architect.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Small option menu that pops out beside a toolbar button. Only one menu is open at a time; the
 * screen decides when it opens and closes, and the menu only consumes clicks on its own box.
 */
public class ToolFlyoutMenu {
    private static final int TITLE_H = 13;
    private static final int ROW_H = 14;

    /**
     * One row of the menu. The action runs when the row is clicked; selected rows are marked.
     */
    public static class FlyoutOption {
        public final String id;
        public final String icon;
        public final String label;
        public final boolean selected;
        public final Runnable action;

        public FlyoutOption(String id, String icon, String label, boolean selected, Runnable action) {
            this.id = id;
            this.icon = icon;
            this.label = label;
            this.selected = selected;
            this.action = action;
        }
    }

    private boolean open = false;
    private int x, y;
    private String title = "";
    private List<FlyoutOption> options = new ArrayList<>();
    private int width = 0;

    public void open(int x, int y, String title, List<FlyoutOption> options) {
        this.x = x;
        this.y = y;
        this.title = title;
        this.options = new ArrayList<>(options);
        // Measured here rather than at render, so the box can take clicks before it is drawn.
        Font font = Minecraft.m_91087_().f_91062_;
        int w = font.m_92895_(title) + 12;
        for (FlyoutOption o : options) {
            w = Math.max(w, font.m_92895_(o.label) + 34);
        }
        // Kept on screen: narrowed to the screen width (labels are cut at render) and shifted left.
        int screenW = Minecraft.m_91087_().m_91268_().m_85445_();
        this.width = Math.min(w, screenW - 4);
        this.x = Math.max(2, Math.min(x, screenW - this.width - 2));
        this.open = true;
    }

    public void close() {
        this.open = false;
    }

    public boolean isOpen() {
        return open;
    }

    private int height() {
        return TITLE_H + options.size() * ROW_H + 2;
    }

    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, Font font) {
        if (!open) return;
        int w = width;
        int h = height();

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 400.0f);
        guiGraphics.m_280509_(x, y, x + w, y + h, 0xF01A1E27);
        guiGraphics.m_280637_(x, y, w, h, 0xFF06B6D4);
        guiGraphics.m_280056_(font, title, x + 6, y + 3, 0xFFFFB000, false);

        int rowY = y + TITLE_H;
        for (FlyoutOption o : options) {
            boolean hovered = mouseX >= x && mouseX < x + w && mouseY >= rowY && mouseY < rowY + ROW_H;
            if (hovered || o.selected) {
                guiGraphics.m_280509_(x + 1, rowY, x + w - 1, rowY + ROW_H, hovered ? 0xFF3D475B : 0xFF0E3A47);
            }
            guiGraphics.m_280056_(font, o.icon, x + 5, rowY + 3, 0xFFE2E8F0, false);
            String label = font.m_92895_(o.label) > w - 34 ? font.m_92834_(o.label, w - 40) + ".." : o.label;
            guiGraphics.m_280056_(font, label, x + 20, rowY + 3, o.selected ? 0xFF67E8F9 : 0xFFE2E8F0, false);
            if (o.selected) {
                guiGraphics.m_280056_(font, "✔", x + w - 10, rowY + 3, 0xFF06B6D4, false);
            }
            rowY += ROW_H;
        }
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * A click on a row closes the menu and runs that row's action. A click elsewhere inside the
     * box is consumed; a click outside it returns false and leaves the menu open, so the caller
     * can pass it on (a second click on the opening button toggles the menu shut).
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!open || mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height()) {
            return false;
        }
        int index = (int) Math.floor((mouseY - y - TITLE_H) / ROW_H);
        if (mouseY >= y + TITLE_H && index >= 0 && index < options.size()) {
            FlyoutOption chosen = options.get(index);
            close();
            chosen.action.run();
        }
        return true;
    }
}
