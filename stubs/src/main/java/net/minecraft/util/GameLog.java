// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * What the game shows or plays that the host prints: chat and system messages, action-bar
 * messages, sounds, block changes, packets. Each line is "[kind] text"; the host sets listener
 * to see lines as they happen.
 */
public final class GameLog {
    public static final List<String> LINES = new ArrayList<>();
    public static Consumer<String> listener;

    private GameLog() {}

    public static synchronized void record(String kind, String text) {
        String line = "[" + kind + "] " + text;
        LINES.add(line);
        if (listener != null) listener.accept(line);
    }
}
