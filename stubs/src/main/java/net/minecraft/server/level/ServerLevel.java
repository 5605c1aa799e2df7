// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The server's side of a level; in the integrated server it shares its store with the client's. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
        server.getLevels().add(this);
    }

    public ServerLevel(MinecraftServer server, Level sharedWith) {
        super(sharedWith);
        this.server = server;
        server.getLevels().add(this);
    }

    @Override public MinecraftServer m_7654_() { return server; }

    /** Spawn protection applies on top of the world bounds. */
    @Override public boolean m_7966_(Player player, BlockPos pos) {
        return super.m_7966_(player, pos) && !server.m_7762_(this, pos, player);
    }
}
