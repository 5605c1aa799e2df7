// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * A screen: its widgets get the input in the order they were added, the one that takes a click
 * becomes focused and gets keys, typed characters and left drags; Escape closes the screen.
 */
public abstract class Screen {
    protected final Component f_96539_;
    public Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Called by Minecraft.m_91152_ with the window's scaled size: rebuilds the widgets. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() {}

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    protected void m_169413_() {
        children.clear();
        focused = null;
    }

    public void m_7522_(AbstractWidget widget) {
        if (focused != null && focused != widget) focused.m_93692_(false);
        focused = widget;
        if (widget != null) widget.m_93692_(true);
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : new ArrayList<>(children)) w.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : new ArrayList<>(children)) {
            if (w.m_6375_(mouseX, mouseY, button)) {
                m_7522_(w);
                if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) dragging = true;
                return true;
            }
        }
        m_7522_(null);
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        for (AbstractWidget w : new ArrayList<>(children)) {
            if (w.m_5953_(mouseX, mouseY) && w.m_6348_(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == GLFW.GLFW_MOUSE_BUTTON_LEFT && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (AbstractWidget w : new ArrayList<>(children)) {
            if (w.m_5953_(mouseX, mouseY) && w.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    /**
     * When the focused widget does not take a key, the game's Screen moves focus with Tab and the
     * arrow keys; here no key moves focus, so such keys just return false.
     */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }

    public void m_86600_() {}

    public boolean m_6913_() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_7861_() {}

    /**
     * The game's versions of these three checks read the left and right keys straight from the
     * window. Here they read the heldModifiers bits that the command loop sets for one command and
     * clears after it, so they are true only inside that command.
     */
    public static boolean m_96638_() {
        return (Minecraft.m_91087_().heldModifiers & GLFW.GLFW_MOD_SHIFT) != 0;
    }

    public static boolean m_96637_() {
        return (Minecraft.m_91087_().heldModifiers & GLFW.GLFW_MOD_CONTROL) != 0;
    }

    public static boolean m_96639_() {
        return (Minecraft.m_91087_().heldModifiers & GLFW.GLFW_MOD_ALT) != 0;
    }
}
