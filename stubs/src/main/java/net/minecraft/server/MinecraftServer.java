// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The integrated server of a single-player game and its players.
 * Constructing one makes it the current server.
 */
public class MinecraftServer {
    private final List<ServerPlayer> players = new ArrayList<>();

    public MinecraftServer() {
        ServerLifecycleHooks.setCurrentServer(this);
    }

    /** The players (they add themselves when constructed). */
    public List<ServerPlayer> getPlayers() { return players; }

    /** The host's world sets no spawn protection, so no position is protected. */
    public boolean m_7762_(ServerLevel level, BlockPos pos, Player player) {
        return false;
    }
}
