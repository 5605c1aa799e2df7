// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/** Network events; Context is what a packet handler gets with its packet. */
public class NetworkEvent extends Event {
    /** Sender and handled flag of one received packet. */
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** The player who sent a packet to the server; null for packets to the client. */
        public ServerPlayer getSender() { return sender; }

        /** Runs the work now: the integrated server handles packets on the host's main thread. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            return CompletableFuture.runAsync(work, Runnable::run);
        }

        public boolean getPacketHandled() { return packetHandled; }
        public void setPacketHandled(boolean handled) { this.packetHandled = handled; }
    }
}
