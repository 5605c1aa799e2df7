// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.network.chat;

/** Text that can be measured and drawn. */
public interface FormattedText {
    String getString();
}
