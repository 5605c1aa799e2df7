// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Client options: whether the GUI is hidden (F1) and the key mappings registered with the game.
 */
public class Options {
    public boolean f_92062_;
    /** Mappings bound by the game: the vanilla ones plus those added by RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
}
