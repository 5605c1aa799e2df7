// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;
import net.minecraft.util.GameLog;

/**
 * The client's side of the connection to the (integrated) server. Commands sent to the server are
 * recorded in the game log.
 */
public class ClientPacketListener {
    private final Connection connection;

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Connection m_104910_() {
        return connection;
    }

    /** Sends a command, given without its leading slash. */
    public void m_246623_(String command) {
        GameLog.record("command", "sent command /" + command);
    }
}
