// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.util;

/** One laid-out line of text, as the font splits a component into lines. */
@FunctionalInterface
public interface FormattedCharSequence {
    String getString();

    static FormattedCharSequence of(String text) {
        return () -> text;
    }
}
