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
 * The integrated server of a single-player game: its levels, its players and spawn protection.
 * Constructing one makes it the current server.
 */
public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private int spawnProtectionRadius;
    private BlockPos spawnPos = BlockPos.f_121853_;

    public MinecraftServer() {
        ServerLifecycleHooks.setCurrentServer(this);
    }

    /** The first level added (levels and players add themselves when constructed). */
    public ServerLevel m_129783_() { return levels.isEmpty() ? null : levels.get(0); }
    public List<ServerLevel> getLevels() { return levels; }
    public List<ServerPlayer> getPlayers() { return players; }

    public void setSpawnProtection(int radius, BlockPos spawn) {
        this.spawnProtectionRadius = radius;
        this.spawnPos = spawn;
    }

    /** Within the radius of spawn, only operators (permission level 2+) may build. */
    public boolean m_7762_(ServerLevel level, BlockPos pos, Player player) {
        if (spawnProtectionRadius <= 0 || player.getPermissionLevel() >= 2) return false;
        int dx = Math.abs(pos.m_123341_() - spawnPos.m_123341_());
        int dz = Math.abs(pos.m_123343_() - spawnPos.m_123343_());
        return Math.max(dx, dz) <= spawnProtectionRadius;
    }
}
