// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.GameLog;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A world: blocks by position (air where nothing is stored) and game time.
 * The client's and the integrated server's level of one game share a single store.
 */
public class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(ResourceKey.m_135788_("dimension"), new ResourceLocation("overworld"));
    private static final int MIN_Y = -64, MAX_Y = 320, MAX_XZ = 30_000_000;

    private static final class Store {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        long gameTime;
    }

    private final Store store;

    /** A level with its own, empty store. */
    public Level() { this.store = new Store(); }

    /** A level that shares the other one's blocks and time. */
    public Level(Level sharedWith) { this.store = sharedWith.store; }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = store.blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    /** Stores the state (air removes it); false when out of bounds or nothing changed. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46739_(pos)) return false;
        BlockState old = state.m_60795_() ? store.blocks.remove(pos) : store.blocks.put(pos, state);
        if ((old == null ? Blocks.f_50016_.m_49966_() : old) == state) return false;
        GameLog.record("block", pos.m_123344_() + " " + net.minecraft.commands.arguments.blocks.BlockStateParser.m_116769_(state));
        return true;
    }

    public boolean m_46739_(BlockPos pos) {
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y
            && Math.abs(pos.m_123341_()) < MAX_XZ && Math.abs(pos.m_123343_()) < MAX_XZ;
    }

    /** Every chunk inside the world bounds is loaded in this small world. */
    public boolean m_46749_(BlockPos pos) { return m_46739_(pos); }

    public boolean m_7966_(Player player, BlockPos pos) { return m_46739_(pos); }

    public long m_46467_() { return store.gameTime; }

    /** Advances the game time by one tick. */
    public void tickTime() { store.gameTime++; }

    public MinecraftServer m_7654_() { return null; }
    public ResourceKey<Level> m_46472_() { return f_46428_; }

    public <T> Registry<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) {
        return BuiltInRegistries.byKey(key);
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        GameLog.record("sound", sound + " at " + pos.m_123344_() + " (" + source.m_12676_() + ", volume " + volume + ", pitch " + pitch + ")");
    }

    /** Particles are only drawn, so spawning one does nothing in the stand-in. */
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {}
}
