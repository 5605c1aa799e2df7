// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector4f;

/**
 * Draws nothing: it records what each call would draw (texts, item icons, tooltips, fills,
 * sprites) in {@link #drawn}, at screen coordinates after the pose transform, so the host and
 * tests can read a frame. Draws that fall outside an active scissor area are left out.
 */
public class GuiGraphics {
    /** One recorded draw. kind is text, item, tooltip, fill, outline or sprite. */
    public record Drawn(String kind, int x, int y, int x2, int y2, String text, int color) {
        @Override
        public String toString() {
            return switch (kind) {
                case "fill", "outline" -> kind + " " + x + "," + y + " to " + x2 + "," + y2 + String.format(" #%08X", color);
                default -> kind + " @" + x + "," + y + ": " + text;
            };
        }
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280262_() {}

    private int[] at(float x, float y) {
        Vector4f v = pose.m_85850_().m_252922_().transform(new Vector4f(x, y, 0f, 1f));
        return new int[] {Math.round(v.x()), Math.round(v.y())};
    }

    private boolean clipped(int x, int y) {
        // Only the newest area clips, and only the anchor point is tested; the game intersects
        // nested areas.
        int[] s = scissors.peekLast();
        return s != null && (x < s[0] || y < s[1] || x >= s[2] || y >= s[3]);
    }

    private void record(String kind, float x, float y, String text, int color) {
        int[] p = at(x, y);
        if (!clipped(p[0], p[1])) drawn.add(new Drawn(kind, p[0], p[1], p[0], p[1], text, color));
    }

    private void recordBox(String kind, float x1, float y1, float x2, float y2, String text, int color) {
        int[] a = at(x1, y1);
        int[] b = at(x2, y2);
        // Fills and outlines skip the scissor test, unlike the game's clipping.
        drawn.add(new Drawn(kind, Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]), text, color));
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        recordBox("fill", x1, y1, x2, y2, null, color);
    }

    public void m_280637_(int x, int y, int w, int h, int color) {
        recordBox("outline", x, y, x + w, y + h, null, color);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        int[] a = at(x1, y1);
        int[] b = at(x2, y2);
        scissors.addLast(new int[] {a[0], a[1], b[0], b[1]});
    }

    public void m_280618_() {
        // An empty stack is ignored here; the game throws on scissor underflow.
        scissors.pollLast();
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        record("text", x, y, text, color);
        return x + font.m_92895_(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280056_(font, text.getString(), x, y, color, true);
    }

    public int m_280648_(Font font, FormattedCharSequence text, int x, int y, int color) {
        return m_280056_(font, text.getString(), x, y, color, true);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack == null || stack.m_41619_()) return;
        String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
        // The count is added to the text here; the game draws counts only through its separate
        // decoration call.
        record("item", x, y, stack.m_41613_() > 1 ? id + " x" + stack.m_41613_() : id, 0);
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        // Recorded at the given point; the game offsets tooltips from it and keeps them on screen.
        record("tooltip", x, y, text.getString(), 0);
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        List<String> parts = new ArrayList<>();
        for (Component c : lines) parts.add(c.getString());
        record("tooltip", x, y, String.join(" | ", parts), 0);
    }

    public void m_280159_(int x, int y, int z, int w, int h, TextureAtlasSprite sprite) {
        record("sprite", x, y, sprite.m_245424_().m_246162_().toString(), 0);
    }
}
