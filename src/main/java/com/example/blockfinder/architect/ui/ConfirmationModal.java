/*
 * Shows a centred yes/no panel and routes each input to one of two callbacks. init wraps the
 * message to the panel width, then sizes and centres the panel. render and mouseClicked both place
 * the buttons from the same px, py, pw and ph, so init has to run before either of them. Every
 * click and key is consumed, whatever it hits.
 */
package com.example.blockfinder.architect.ui;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

/**
 * Yes/no prompt for destructive actions. Enter confirms; Escape or a click outside the panel
 * cancels. Callers close the modal themselves inside both callbacks.
 */
public class ConfirmationModal implements ArchitectModal {
    private static final int BTN_W = 70;
    private static final int BTN_H = 16;

    private final String title;
    private final String message;
    private final String confirmText;
    private final String cancelText;
    private final boolean danger;
    private final Runnable onConfirm;
    private final Runnable onCancel;

    /**
     * Empty until init runs, so a render before init draws no message lines.
     */
    private List<FormattedCharSequence> lines = List.of();
    private int px, py;
    /**
     * The width is fixed, while the height is worked out in init from the wrapped message.
     */
    private int pw = 240;
    private int ph;

    public ConfirmationModal(String title, String message, String confirmText, String cancelText, boolean danger,
                             Runnable onConfirm, Runnable onCancel) {
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.danger = danger;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    @Override
    public void init(int screenWidth, int screenHeight, Font font) {
        // The panel grows with the wrapped message: 26 px title band, the lines, then the buttons.
        this.lines = font.m_92923_(Component.m_237113_(message), pw - 20);
        // Example: a message that wraps to 3 lines gives 26 + 30 + 10 + 16 + 10 = 92 px.
        this.ph = 26 + lines.size() * 10 + 10 + BTN_H + 10;
        // If the screen is narrower than the panel, px goes negative and the panel overhangs both
        // edges.
        this.px = (screenWidth - pw) / 2;
        this.py = (screenHeight - ph) / 2;
    }

    private int buttonY() {
        // Puts the buttons 8 px above the panel's bottom edge, inside the 10 px band that init
        // reserves below them.
        return py + ph - BTN_H - 8;
    }

    private int confirmX() {
        // The confirm button sits at the right; with pw 240 it starts at px + 160.
        return px + pw - BTN_W - 10;
    }

    private int cancelX() {
        // Cancel sits 6 px left of confirm, which puts it at px + 84 with the default width.
        return confirmX() - BTN_W - 6;
    }

    /**
     * Half-open bounds, so a point on the right or bottom edge is outside.
     */
    private static boolean inBox(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, Font font) {
        guiGraphics.m_280168_().m_85836_();
        // Raised to z 500 so the dimmed backdrop and the panel cover anything the screen has
        // already drawn.
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 500.0f);
        guiGraphics.m_280509_(0, 0, screenWidth, screenHeight, 0xB0000000);

        int accent = danger ? 0xFFEF4444 : 0xFF06B6D4;
        guiGraphics.m_280509_(px, py, px + pw, py + ph, 0xFF1A1E27);
        guiGraphics.m_280637_(px, py, pw, ph, accent);
        // The 18 px header band sits inside the 26 px that init reserves above the message.
        guiGraphics.m_280509_(px, py, px + pw, py + 18, 0xFF242A38);
        guiGraphics.m_280056_(font, (danger ? "⚠ " : "") + title, px + 8, py + 5, accent, false);

        int y = py + 26;
        for (FormattedCharSequence line : lines) {
            guiGraphics.m_280648_(font, line, px + 10, y, 0xFFE2E8F0);
            y += 10;
        }

        int by = buttonY();
        boolean hoverCancel = inBox(mouseX, mouseY, cancelX(), by, BTN_W, BTN_H);
        guiGraphics.m_280509_(cancelX(), by, cancelX() + BTN_W, by + BTN_H, hoverCancel ? 0xFF3D475B : 0xFF242A38);
        guiGraphics.m_280637_(cancelX(), by, BTN_W, BTN_H, 0xFF2F3440);
        // Labels are centred by their width; a label wider than 70 px gets a negative offset and
        // spills left.
        guiGraphics.m_280056_(font, cancelText, cancelX() + (BTN_W - font.m_92895_(cancelText)) / 2, by + 4, 0xFFE2E8F0, false);

        boolean hoverConfirm = inBox(mouseX, mouseY, confirmX(), by, BTN_W, BTN_H);
        int confirmBg = danger ? (hoverConfirm ? 0xFFDC2626 : 0xFF991B1B) : (hoverConfirm ? 0xFF0891B2 : 0xFF0E7490);
        guiGraphics.m_280509_(confirmX(), by, confirmX() + BTN_W, by + BTN_H, confirmBg);
        guiGraphics.m_280637_(confirmX(), by, BTN_W, BTN_H, accent);
        guiGraphics.m_280056_(font, confirmText, confirmX() + (BTN_W - font.m_92895_(confirmText)) / 2, by + 4, 0xFFFFFFFF, false);

        guiGraphics.m_280168_().m_85849_();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (inBox(mouseX, mouseY, confirmX(), buttonY(), BTN_W, BTN_H)) {
            onConfirm.run();
        } else if (inBox(mouseX, mouseY, cancelX(), buttonY(), BTN_W, BTN_H) || !inBox(mouseX, mouseY, px, py, pw, ph)) {
            onCancel.run();
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Both the main Enter key and the keypad Enter key confirm.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            onConfirm.run();
        } else if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onCancel.run();
        }
        return true;
    }
}
