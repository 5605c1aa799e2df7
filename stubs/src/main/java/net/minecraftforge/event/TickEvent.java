// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

/** Fired at the start and the end of each tick. */
public class TickEvent extends Event {
    public final Phase phase;

    public TickEvent(Phase phase) { this.phase = phase; }

    public enum Phase { START, END }

    /** A client tick. */
    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) { super(phase); }
    }
}
