// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/**
 * The client's level. In a single-player game it shares its blocks and time with the integrated
 * server's level.
 */
public class ClientLevel extends Level {
    public ClientLevel() {
        super();
    }
}
