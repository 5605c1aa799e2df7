/*
 * Previews a wall built from the active palette, drawn either as a rotatable 3D diorama or as a
 * flat scaled grid. Each render regenerates the wall through WallSimulator, whose static view
 * type, mode and dimensions are changed by this modal's buttons and size boxes. init rebuilds
 * every widget, and the view and mode buttons call it again with cached screen size and font so
 * their labels update. The camera yaw, pitch, zoom and pan live in this object and are not touched
 * by init, so they survive rebuilds. They change only through dragging, scrolling and the
 * reset-camera button. Every input handler returns true, so no event passes through the modal.
 */
package com.example.blockfinder.screen.modal;

import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.architect.ui.ArchitectModal;
import com.example.blockfinder.screen.StudioButton;
import com.example.blockfinder.screen.ThemeManager;
import com.example.blockfinder.simulator.DioramaRenderer;
import com.example.blockfinder.simulator.WallSimulator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

import org.lwjgl.glfw.GLFW;

public class WallPreviewModal implements ArchitectModal {
    private final Runnable onCopyPalette;
    private final Runnable onOpenWorldEdit;
    private final Runnable onClose;

    private final List<StudioButton> buttons = new ArrayList<>();
    private EditBox wallWidthEditBox;
    private EditBox wallHeightEditBox;

    // Diorama camera parameters
    private float dioramaYaw = 45.0f;
    /**
     * These defaults must match the values restored by the reset-camera button in init.
     */
    private float dioramaPitch = 25.0f;
    /**
     * Kept between 0.2 and 4.0 by mouseScrolled.
     */
    private float dioramaZoom = 1.0f;

    /**
     * Pan offsets are passed to both the 3D and the 2D renderer.
     */
    private float dioramaPanX = 0.0f;
    private float dioramaPanY = 0.0f;

    private int px, py;
    private int pw = 360;
    private int ph = 265;

    /**
     * Stored so that button callbacks can run init again without the owning screen supplying these
     * values.
     */
    private Font cachedFont;
    private int cachedScreenW;
    private int cachedScreenH;

    public WallPreviewModal(Runnable onCopyPalette, Runnable onOpenWorldEdit, Runnable onClose) {
        this.onCopyPalette = onCopyPalette;
        this.onOpenWorldEdit = onOpenWorldEdit;
        this.onClose = onClose;
    }

    @Override
    public void init(int screenWidth, int screenHeight, Font font) {
        this.cachedScreenW = screenWidth;
        this.cachedScreenH = screenHeight;
        this.cachedFont = font;
        this.buttons.clear();
        this.px = (screenWidth - pw) / 2;
        this.py = (screenHeight - ph) / 2;

        // Top controls
        String viewText = Component.m_237115_(WallSimulator.currentViewType.translationKey).getString();
        buttons.add(new StudioButton(px + 8, py + 20, 76, 18, Component.m_237113_(viewText), btn -> {
            WallSimulator.cycleViewType();
            // Re-running init replaces every widget, including the edit boxes, so any focus or
            // partly typed size is lost.
            init(cachedScreenW, cachedScreenH, cachedFont);
        }));

        String modeText = Component.m_237115_(WallSimulator.currentMode.translationKey).getString();
        buttons.add(new StudioButton(px + 88, py + 20, 88, 18, Component.m_237113_(modeText), btn -> {
            WallSimulator.cycleMode();
            init(cachedScreenW, cachedScreenH, cachedFont);
        }));

        // Custom Width/Height EditBoxes
        wallWidthEditBox = new EditBox(font, px + 196, py + 20, 24, 18, Component.m_237113_("W"));
        // At most two characters can be entered.
        wallWidthEditBox.m_94199_(2);
        wallWidthEditBox.m_94144_(String.valueOf(WallSimulator.wallWidth));
        // Runs on each text change. Text that does not parse, such as an empty box, is ignored and
        // the previous dimensions stay in place.
        wallWidthEditBox.m_94151_(val -> {
            try {
                int w = Integer.parseInt(val.trim());
                WallSimulator.setDimensions(w, WallSimulator.wallHeight);
            } catch (NumberFormatException ignored) {}
        });

        wallHeightEditBox = new EditBox(font, px + 238, py + 20, 24, 18, Component.m_237113_("H"));
        wallHeightEditBox.m_94199_(2);
        wallHeightEditBox.m_94144_(String.valueOf(WallSimulator.wallHeight));
        wallHeightEditBox.m_94151_(val -> {
            try {
                int h = Integer.parseInt(val.trim());
                WallSimulator.setDimensions(WallSimulator.wallWidth, h);
            } catch (NumberFormatException ignored) {}
        });

        // Preset size cycler Button
        String sizeText = WallSimulator.wallWidth + "x" + WallSimulator.wallHeight;
        buttons.add(new StudioButton(px + 268, py + 20, 68, 18, Component.m_237113_(sizeText), btn -> {
            WallSimulator.cyclePresetSize();
            // The preset change is mirrored into the edit boxes and this button's label directly,
            // without running init.
            if (wallWidthEditBox != null) wallWidthEditBox.m_94144_(String.valueOf(WallSimulator.wallWidth));
            if (wallHeightEditBox != null) wallHeightEditBox.m_94144_(String.valueOf(WallSimulator.wallHeight));
            btn.m_93666_(Component.m_237113_(WallSimulator.wallWidth + "x" + WallSimulator.wallHeight));
        }));

        // Bottom action buttons
        buttons.add(new StudioButton(px + 8, py + ph - 24, 80, 18, Component.m_237115_("gui.blockfinder.wall.shuffle"), btn -> WallSimulator.shuffle()));
        buttons.add(new StudioButton(px + 92, py + ph - 24, 76, 18, Component.m_237115_("gui.blockfinder.wall.reset_cam"), btn -> {
            // Restores the same values as the field initialisers.
            dioramaYaw = 45.0f; dioramaPitch = 25.0f; dioramaZoom = 1.0f; dioramaPanX = 0.0f; dioramaPanY = 0.0f;
        }));
        buttons.add(new StudioButton(px + 172, py + ph - 24, 88, 18, Component.m_237115_("gui.blockfinder.copy"), btn -> onCopyPalette.run()));
        buttons.add(new StudioButton(px + 264, py + ph - 24, 88, 18, Component.m_237115_("gui.blockfinder.copy_we"), btn -> onOpenWorldEdit.run()));

        buttons.add(new StudioButton(px + pw - 18, py + 4, 14, 14, Component.m_237113_("✖"), btn -> onClose.run()));
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, Font font) {
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 500.0f);

        // Dim background
        guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, 0xD0000000);

        ThemeManager.Theme t = ThemeManager.getCurrentTheme();
        guiGraphics.m_280509_(px, py, px + pw, py + ph, 0xFF080E18);
        drawBoxOutline(guiGraphics, px, py, pw, ph, t.accentColor);

        // The title follows the current view type.
        String titleKey = WallSimulator.currentViewType == WallSimulator.ViewType.DIORAMA_3D ?
                "gui.blockfinder.wall.title.3d" : "gui.blockfinder.wall.title.2d";
        guiGraphics.m_280509_(px + 4, py - 4, px + 180, py + 6, t.bgFillColor);
        guiGraphics.m_280430_(font, Component.m_237115_(titleKey), px + 6, py - 3, t.accentColor);

        // Draw width/height edit box labels
        guiGraphics.m_280430_(font, Component.m_237115_("gui.blockfinder.wall.width"), px + 182, py + 25, 0xFFFFAA00);
        guiGraphics.m_280430_(font, Component.m_237115_("gui.blockfinder.wall.height"), px + 224, py + 25, 0xFFFFAA00);

        if (wallWidthEditBox != null) wallWidthEditBox.m_88315_(guiGraphics, mouseX, mouseY, 0f);
        if (wallHeightEditBox != null) wallHeightEditBox.m_88315_(guiGraphics, mouseX, mouseY, 0f);

        // With an empty palette only a message is drawn and no wall is generated.
        if (PaletteManager.activePalette.isEmpty()) {
            guiGraphics.m_280653_(font, Component.m_237115_("gui.blockfinder.wall.empty"), px + pw/2, py + ph/2 - 4, 0xFFFF5555);
        } else {
            // Built fresh on each render from the active palette.
            Block[][] wallGrid = WallSimulator.generateWall(PaletteManager.activePalette);
            if (WallSimulator.currentViewType == WallSimulator.ViewType.DIORAMA_3D) {
                // Centred horizontally, with its anchor 140 px below the panel top.
                DioramaRenderer.render3DWall(guiGraphics, wallGrid, px + pw/2, py + 140, dioramaYaw, dioramaPitch, dioramaZoom, dioramaPanX, dioramaPanY);
                guiGraphics.m_280653_(font, Component.m_237115_("gui.blockfinder.wall.controls.hint"), px + pw/2, py + ph - 36, 0x808899AA);
            } else {
                // FLAT_2D seamless projection scaling
                int cols = WallSimulator.wallWidth;
                int rows = WallSimulator.wallHeight;

                int maxAvailW = pw - 24;
                int maxAvailH = ph - 80;

                // Cells fill a (pw - 24) × (ph - 80) = 336 × 185 area, clamped to 3..28 px. A 16×8
                // wall gives min(336/16, 185/8) = min(21, 23) = 21. A 99-column wall gives 336/99
                // = 3, which already sits at the lower bound.
                int cellSize = Math.max(3, Math.min(28, Math.min(maxAvailW / cols, maxAvailH / rows)));

                int totalW = cols * cellSize;
                int totalH = rows * cellSize;
                int startX = px + (pw - totalW) / 2;
                // Centres the grid vertically in the area that starts 42 px below the panel top.
                // For 8 rows of 21 px, (185 - 168) / 2 = 8, so startY = py + 50.
                int startY = py + 42 + (maxAvailH - totalH) / 2;

                // A dark backing and outline reaching 2 px past the grid on every side.
                guiGraphics.m_280509_(startX - 2, startY - 2, startX + totalW + 2, startY + totalH + 2, 0xFF05080E);
                drawBoxOutline(guiGraphics, startX - 2, startY - 2, totalW + 4, totalH + 4, t.accentColor);

                DioramaRenderer.render2DSeamlessWall(guiGraphics, wallGrid, startX, startY, cellSize, dioramaPanX, dioramaPanY);
            }
        }

        // Buttons are drawn after the wall so they stay on top.
        for (StudioButton btn : buttons) {
            btn.m_88315_(guiGraphics, mouseX, mouseY, 0f);
        }

        guiGraphics.m_280168_().m_85849_();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Each box's focus is set from whether it was hit, so a click anywhere else unfocuses it.
        // The boxes are tested before the buttons.
        if (wallWidthEditBox != null) {
            boolean clickedW = wallWidthEditBox.m_6375_(mouseX, mouseY, button);
            wallWidthEditBox.m_93692_(clickedW);
            if (clickedW) return true;
        }
        if (wallHeightEditBox != null) {
            boolean clickedH = wallHeightEditBox.m_6375_(mouseX, mouseY, button);
            wallHeightEditBox.m_93692_(clickedH);
            if (clickedH) return true;
        }

        for (StudioButton btn : buttons) {
            if (btn.m_6375_(mouseX, mouseY, button)) return true;
        }
        // A click strictly outside the panel closes it; clicks inside still count as handled.
        if (mouseX < px || mouseX > px + pw || mouseY < py || mouseY > py + ph) {
            onClose.run();
        }
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Unified controls: middle or right mouse pan, left mouse rotate (3D) or pan (2D)
        if (button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE || button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) { // Panning (works in both 2D and 3D!)
            dioramaPanX += (float) dragX;
            dioramaPanY += (float) dragY;
        } else if (WallSimulator.currentViewType == WallSimulator.ViewType.DIORAMA_3D && button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // Yaw is unbounded. Pitch is clamped to ±85, so 80 plus a 10 px drag gives 89, which
            // becomes 85.
            dioramaYaw += (float) dragX * 0.9f;
            dioramaPitch = Math.max(-85.0f, Math.min(85.0f, dioramaPitch + (float) dragY * 0.9f));
        } else if (WallSimulator.currentViewType == WallSimulator.ViewType.FLAT_2D && button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // Left mouse pan in 2D
            dioramaPanX += (float) dragX;
            dioramaPanY += (float) dragY;
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // Each scroll unit changes zoom by 0.1; 3.95 + 0.1 = 4.05 is clamped to 4.0.
        dioramaZoom = (float) Math.max(0.2, Math.min(4.0, dioramaZoom + delta * 0.1));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose.run();
            return true;
        }
        // Keys go only to a focused box, and the width box is checked first. Escape closes the
        // modal even while a box has focus.
        if (wallWidthEditBox != null && wallWidthEditBox.m_93696_()) {
            wallWidthEditBox.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        if (wallHeightEditBox != null && wallHeightEditBox.m_93696_()) {
            wallHeightEditBox.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Only digits reach a focused box; other characters are swallowed.
        if (Character.isDigit(codePoint)) {
            if (wallWidthEditBox != null && wallWidthEditBox.m_93696_()) {
                return wallWidthEditBox.m_5534_(codePoint, modifiers);
            }
            if (wallHeightEditBox != null && wallHeightEditBox.m_93696_()) {
                return wallHeightEditBox.m_5534_(codePoint, modifiers);
            }
        }
        return true;
    }

    /**
     * Same 1 px four-strip outline as in the settings panel.
     */
    private static void drawBoxOutline(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }
}
