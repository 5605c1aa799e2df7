// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;

/** Holds Context: what a packet handler gets with its packet. */
public class NetworkEvent {
    /** The sender of one received packet. */
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** The player who sent a packet to the server; null for packets to the client. */
        public ServerPlayer getSender() { return sender; }

        /** Runs the work now: the integrated server handles packets on the host's main thread. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            return CompletableFuture.runAsync(work, Runnable::run);
        }

        /** The host delivers every packet to its one handler, so nothing reads the flag. */
        public void setPacketHandled(boolean handled) {}
    }
}
