// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.network;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/**
 * The client's link to a server. In memory (the integrated server) the other side runs this same
 * game and mods; a remote server announces its mod channels and their versions.
 */
public class Connection {
    private final boolean memory;
    private final Map<ResourceLocation, String> remoteChannels = new HashMap<>();

    public Connection(boolean memory) { this.memory = memory; }

    public boolean m_129531_() { return memory; }

    /** Channels the other side announced, with their protocol versions. */
    public Map<ResourceLocation, String> getRemoteChannels() { return remoteChannels; }
}
