// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/** The server's side of a level; in the integrated server it shares its store with the client's. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, Level sharedWith) {
        super(sharedWith);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }
}
