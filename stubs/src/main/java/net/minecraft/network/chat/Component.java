// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.network.chat;

/** Chat text: literal or translated, with appended parts; getString() resolves it now. */
public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text == null ? "" : text, null, null); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
}
