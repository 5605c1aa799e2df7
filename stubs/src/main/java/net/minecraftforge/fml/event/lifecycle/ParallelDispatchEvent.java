// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

/** A mod lifecycle event whose listeners may queue work for the main thread. */
public class ParallelDispatchEvent extends Event {
    /** Runs the work now: the host loads mods on its main thread. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        return CompletableFuture.runAsync(work, Runnable::run);
    }
}
