package com.example.blockfinder.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Flat button of the Palette Studio and its modals, drawn in the current theme: panel fill with a
 * dim outline, or the accent outline and a lighter fill while hovered.
 */
public class StudioButton extends Button {

    public StudioButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        super(x, y, width, height, message, onPress, Button.f_252438_);
    }

    @Override
    public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        ThemeManager.Theme t = ThemeManager.getCurrentTheme();
        Font font = Minecraft.m_91087_().f_91062_;
        int x = m_252754_();
        int y = m_252907_();
        int w = m_5711_();
        int h = m_93694_();
        boolean hovered = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;

        guiGraphics.m_280509_(x, y, x + w, y + h, hovered ? lighten(t.panelColor) : t.panelColor);
        // The outline takes the accent at half alpha when idle, so hover is visible in every theme.
        int border = hovered ? t.accentColor : (t.accentColor & 0x00FFFFFF) | 0x80000000;
        guiGraphics.m_280637_(x, y, w, h, border);

        // Labels wider than the button are scaled down to fit rather than cut.
        String label = m_6035_().getString();
        int textW = font.m_92895_(label);
        float scale = textW > w - 4 ? (w - 4) / (float) textW : 1.0f;
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x + (w - textW * scale) / 2f, y + (h - 8 * scale) / 2f, 0);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
        guiGraphics.m_280056_(font, label, 0, 0, hovered ? 0xFFFFFFFF : 0xFFDDE6F0, false);
        guiGraphics.m_280168_().m_85849_();
    }

    /** Adds a quarter of the way to white on each channel, keeping alpha. */
    private static int lighten(int argb) {
        int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        r += (255 - r) / 4; g += (255 - g) / 4; b += (255 - b) / 4;
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }
}
