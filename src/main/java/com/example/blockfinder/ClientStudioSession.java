package com.example.blockfinder;

import com.example.blockfinder.architect.engine.ArchitectRenderer;
import com.example.blockfinder.architect.hologram.HologramManager;
import com.example.blockfinder.simulator.DioramaRenderer;
import com.example.blockfinder.simulator.WallSimulator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Centralized clean-up of BlockFinder's client singletons when the active world
 * disconnects. Hooked from {@code ClientPlayerNetworkEvent.LoggingOut} (graceful
 * disconnect) and {@link #onClientTick(Minecraft)} (detects transitions where
 * {@code mc.level} becomes null without a LoggingOut event).
 */
public final class ClientStudioSession {
    private ClientStudioSession() {}

    /**
     * Last observed {@link ClientLevel}. Used to detect world unloads that did not come
     * through {@code ClientPlayerNetworkEvent.LoggingOut}.
     */
    private static ClientLevel lastObservedLevel = null;

    /**
     * Called once per client tick (from {@code TickEvent.ClientTickEvent} END). Detects when
     * {@code mc.level} transitions from non-null to null and wipes stale singletons.
     */
    public static void onClientTick(Minecraft mc) {
        if (mc == null) return;
        ClientLevel currentLevel = mc.f_91073_;
        // Only the non-null to null edge triggers clean-up; switching directly from one level to
        // another does not.
        if (currentLevel == null && lastObservedLevel != null) {
            // World was unloaded without a LoggingOut event (fallback path).
            onWorldDisconnect();
        }
        lastObservedLevel = currentLevel;
    }

    public static void onWorldDisconnect() {
        // Reset first so that, after a LoggingOut clean-up, the next tick's null check does not
        // run a second clean-up for the same disconnect.
        lastObservedLevel = null;
        HologramManager.clearAllProjects();
        ArchitectRenderer.clearModelCache();
        DioramaRenderer.clearCache();
        WallSimulator.invalidateCache();
    }
}
