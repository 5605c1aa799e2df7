// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * A one-line text field: value, cursor and selection, maximum length (32 unless set), responder
 * called on every change, typing, Backspace/Delete, arrows, Home/End and Ctrl+A/C/V/X through the
 * clipboard. Keys and typed characters only act while it is focused.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int highlight;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = highlight = value.length();
        changed();
    }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            changed();
        }
        // The cursor is clamped and the selection collapsed even when nothing was cut; the game
        // only truncates the value.
        cursor = highlight = Math.min(cursor, value.length());
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    public void m_94202_(int color) {
        this.textColor = color;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    private void moveCursorTo(int pos) {
        cursor = highlight = Math.max(0, Math.min(value.length(), pos));
    }

    private String selected() {
        return value.substring(Math.min(cursor, highlight), Math.max(cursor, highlight));
    }

    /** Replaces the selection with the text, dropping characters that cannot be typed. */
    private void insert(String text) {
        StringBuilder clean = new StringBuilder();
        for (char c : text.toCharArray()) if (c >= ' ' && c != 127 && c != '\u00a7') clean.append(c);
        int from = Math.min(cursor, highlight);
        int to = Math.max(cursor, highlight);
        int room = Math.max(0, maxLength - value.length() + (to - from));
        String added = clean.length() > room ? clean.substring(0, room) : clean.toString();
        value = value.substring(0, from) + added + value.substring(to);
        cursor = highlight = from + added.length();
        changed();
    }

    private void delete(int direction) {
        if (cursor == highlight) highlight = Math.max(0, Math.min(value.length(), cursor + direction));
        insert("");
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93624_ || !m_93696_()) return false;
        KeyboardHandler keyboard = Minecraft.m_91087_().f_91068_;
        // Shift or Alt held together with Ctrl does not block these here, as it does in the game.
        if ((modifiers & GLFW.GLFW_MOD_CONTROL) != 0 || Screen.m_96637_()) {
            switch (keyCode) {
                case GLFW.GLFW_KEY_A -> { highlight = 0; cursor = value.length(); return true; }
                case GLFW.GLFW_KEY_C -> { keyboard.m_90911_(selected()); return true; }
                case GLFW.GLFW_KEY_V -> { insert(keyboard.m_90876_()); return true; }
                case GLFW.GLFW_KEY_X -> { keyboard.m_90911_(selected()); insert(""); return true; }
                default -> { }
            }
        }
        // Shift-selection and Ctrl word steps are absent here; the game has both.
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> delete(-1);
            case GLFW.GLFW_KEY_DELETE -> delete(1);
            case GLFW.GLFW_KEY_LEFT -> moveCursorTo(cursor == highlight ? cursor - 1 : Math.min(cursor, highlight));
            case GLFW.GLFW_KEY_RIGHT -> moveCursorTo(cursor == highlight ? cursor + 1 : Math.max(cursor, highlight));
            case GLFW.GLFW_KEY_HOME -> moveCursorTo(0);
            case GLFW.GLFW_KEY_END -> moveCursorTo(value.length());
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!f_93624_ || !m_93696_() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        insert(String.valueOf(codePoint));
        return true;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        int textX = m_252754_() + (bordered ? 4 : 0);
        // Rounds to the nearest character gap, so 10 px in gives 10/6+0.5 = 2.17, position 2, and
        // ignores the scrolling the game's field applies.
        moveCursorTo((int) ((mouseX - textX) / Font.CHAR_WIDTH + 0.5));
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        if (bordered) {
            graphics.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        }
        int textX = bordered ? x + 4 : x;
        int textY = bordered ? y + (f_93619_ - 8) / 2 : y;
        if (value.isEmpty() && hint != null && !m_93696_()) {
            graphics.m_280430_(font, hint, textX, textY, 0x707070);
        } else {
            // The whole value is drawn, without the game's scrolling, cursor or selection
            // highlight.
            graphics.m_280488_(font, value, textX, textY, textColor);
        }
    }
}
