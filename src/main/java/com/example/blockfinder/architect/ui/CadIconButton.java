package com.example.blockfinder.architect.ui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Flat CAD-style toolbar button showing a glyph or short label. It can be highlighted as the
 * active mode, react to right clicks and show a tooltip that is rebuilt on every hover.
 */
public class CadIconButton extends Button {
    private final Component tooltip;
    private boolean activeState = false;
    private Consumer<CadIconButton> onRightClick;
    private Supplier<List<Component>> dynamicTooltip;

    /**
     * A null tooltip shows none. The glyph becomes the button's message, so m_93666_ replaces it.
     */
    public CadIconButton(int x, int y, int width, int height, String glyph, Component tooltip, Button.OnPress onPress) {
        super(x, y, width, height, Component.m_237113_(glyph), onPress, Button.f_252438_);
        this.tooltip = tooltip;
    }

    public void setActiveState(boolean active) {
        this.activeState = active;
    }

    public void setOnRightClick(Consumer<CadIconButton> onRightClick) {
        this.onRightClick = onRightClick;
    }

    /**
     * Takes precedence over the fixed tooltip, so labels that depend on the current mode stay in
     * step with it.
     */
    public void setDynamicTooltip(Supplier<List<Component>> dynamicTooltip) {
        this.dynamicTooltip = dynamicTooltip;
    }

    private boolean isInside(double mouseX, double mouseY) {
        return mouseX >= m_252754_() && mouseX < m_252754_() + m_5711_()
            && mouseY >= m_252907_() && mouseY < m_252907_() + m_93694_();
    }

    /**
     * Right clicks inside the button go to the right-click handler when one is set. Every other
     * click takes the normal button path.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && onRightClick != null && isInside(mouseX, mouseY)) {
            onRightClick.accept(this);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        int x = m_252754_();
        int y = m_252907_();
        int w = m_5711_();
        int h = m_93694_();
        boolean hovered = isInside(mouseX, mouseY);

        int bg = activeState ? 0xFF0E3A47 : (hovered ? 0xFF3D475B : 0xFF242A38);
        int border = activeState || hovered ? 0xFF06B6D4 : 0xFF2F3440;
        int textColor = activeState ? 0xFF67E8F9 : (hovered ? 0xFF93C5FD : 0xFFE2E8F0);
        guiGraphics.m_280509_(x, y, x + w, y + h, bg);
        guiGraphics.m_280637_(x, y, w, h, border);

        // Labels wider than the button are scaled down to fit instead of being cut.
        String label = m_6035_().getString();
        int textW = font.m_92895_(label);
        float scale = textW > w - 4 ? (w - 4) / (float) textW : 1.0f;
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x + (w - textW * scale) / 2f, y + (h - 8 * scale) / 2f, 0);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
        guiGraphics.m_280056_(font, label, 0, 0, textColor, false);
        guiGraphics.m_280168_().m_85849_();

        if (hovered) {
            List<Component> lines = dynamicTooltip != null ? dynamicTooltip.get() : (tooltip != null ? List.of(tooltip) : null);
            if (lines != null && !lines.isEmpty()) {
                // Raised so the tooltip is not covered by buttons drawn after this one.
                guiGraphics.m_280168_().m_85836_();
                guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 400.0f);
                guiGraphics.m_280666_(font, lines, mouseX, mouseY);
                guiGraphics.m_280168_().m_85849_();
            }
        }
    }
}
