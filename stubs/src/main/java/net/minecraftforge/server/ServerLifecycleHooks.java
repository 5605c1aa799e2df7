// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

/** The running server, if any. */
public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Set by the server when it starts; null when it stops. */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
