// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/**
 * The server's side of a player. Built with the client's player as twin, it shares that player's
 * position, look, inventory and game mode; messages sent to it are recorded in the game log.
 */
public class ServerPlayer extends Player {
    public ServerPlayer(MinecraftServer server, ServerLevel level, Player twin) {
        super(level, twin);
        server.getPlayers().add(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
}
