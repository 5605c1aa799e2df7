/*
 * Shows a centred 190×120 settings panel with buttons that cycle the colour theme, toggle layout
 * design mode, reset the layout while design mode is on, and close the panel. init builds the
 * buttons from the current static state in ThemeManager and LayoutManager, so labels only change
 * when init runs again. The three callbacks hand control back to the owning screen to rebuild,
 * close or prepare the design view. init must run before render or mouseClicked, because both read
 * the panel position and button list it sets.
 */
package com.example.blockfinder.screen.modal;

import com.example.blockfinder.architect.ui.ArchitectModal;
import com.example.blockfinder.screen.LayoutManager;
import com.example.blockfinder.screen.StudioButton;
import com.example.blockfinder.screen.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class SettingsModal implements ArchitectModal {
    /**
     * Supplied by the owning screen; the theme and reset buttons run it so that init is called
     * again and the labels are rebuilt.
     */
    private final Runnable onReinit;
    private final Runnable onClose;
    private final Runnable onEnsureDesignView;

    private final List<StudioButton> buttons = new ArrayList<>();
    /**
     * Top-left corner of the panel, computed in init and reused for drawing and for the
     * outside-click test.
     */
    private int px, py;
    private int pw = 190;
    private int ph = 120;

    public SettingsModal(Runnable onReinit, Runnable onClose, Runnable onEnsureDesignView) {
        this.onReinit = onReinit;
        this.onClose = onClose;
        this.onEnsureDesignView = onEnsureDesignView;
    }

    @Override
    public void init(int screenWidth, int screenHeight, Font font) {
        // init can run more than once through onReinit, so the old buttons are dropped to avoid
        // stacking duplicates.
        this.buttons.clear();
        // Integer centring: a 480-wide screen gives (480 - 190) / 2 = 145.
        this.px = (screenWidth - pw) / 2;
        this.py = (screenHeight - ph) / 2;

        ThemeManager.Theme t = ThemeManager.getCurrentTheme();
        // The label is fixed at build time, so cycling the theme only shows the new name after
        // onReinit rebuilds the buttons.
        String themeText = Component.m_237110_("gui.blockfinder.settings.theme", Component.m_237115_(t.translationKey)).getString();
        buttons.add(new StudioButton(px + 15, py + 24, 160, 20, Component.m_237113_(themeText), btn -> {
            ThemeManager.cycleTheme();
            onReinit.run();
        }));

        String designText = Component.m_237115_(LayoutManager.isDesignMode ? "gui.blockfinder.settings.design.on" : "gui.blockfinder.settings.design.off").getString();
        buttons.add(new StudioButton(px + 15, py + 50, 160, 20, Component.m_237113_(designText), btn -> {
            // Switching on prepares the design view and switching off saves the layout; either way
            // the modal then closes.
            LayoutManager.isDesignMode = !LayoutManager.isDesignMode;
            if (LayoutManager.isDesignMode) {
                onEnsureDesignView.run();
            } else {
                LayoutManager.save();
            }
            onClose.run();
        }));

        // The reset button only exists if design mode was already on when init ran.
        if (LayoutManager.isDesignMode) {
            buttons.add(new StudioButton(px + 15, py + 76, 160, 18, Component.m_237115_("gui.blockfinder.settings.reset"), btn -> {
                LayoutManager.resetDefaults();
                onReinit.run();
            }));
        }

        // 16 wide at pw - 20, leaving a 4 px gap to the right edge.
        buttons.add(new StudioButton(px + pw - 20, py + 4, 16, 16, Component.m_237113_("✖"), btn -> onClose.run()));
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, Font font) {
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 500.0f);

        guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, 0xD0000000);

        ThemeManager.Theme t = ThemeManager.getCurrentTheme();
        guiGraphics.m_280509_(px, py, px + pw, py + ph, 0xFF080E18);
        drawBoxOutline(guiGraphics, px, py, pw, ph, t.accentColor);
        // A strip reaching 4 px above the panel sits behind the title and covers that part of the
        // top border.
        guiGraphics.m_280509_(px + 4, py - 4, px + 75, py + 6, t.bgFillColor);
        guiGraphics.m_280430_(font, Component.m_237115_("gui.blockfinder.settings.title"), px + 6, py - 3, t.accentColor);

        for (StudioButton btn : buttons) {
            btn.m_88315_(guiGraphics, mouseX, mouseY, 0f);
        }

        guiGraphics.m_280168_().m_85849_();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Buttons get the click first; the panel closes only when the click lands strictly outside
        // its bounds. Returning true in every case keeps clicks from reaching whatever is
        // underneath.
        for (StudioButton btn : buttons) {
            if (btn.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        if (mouseX < px || mouseX > px + pw || mouseY < py || mouseY > py + ph) {
            onClose.run();
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape closes; every other key is still reported as handled.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose.run();
            return true;
        }
        return true;
    }

    /**
     * Draws four 1 px strips along the top, bottom, left and right edges, all inside the x..x+w by
     * y..y+h box.
     */
    private static void drawBoxOutline(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }
}
