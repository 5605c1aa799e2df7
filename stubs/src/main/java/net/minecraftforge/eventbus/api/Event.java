// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.eventbus.api;

/** Base of all events; only classes marked @Cancelable can be cancelled. */
public class Event {
    private boolean canceled;

    public boolean isCancelable() { return getClass().isAnnotationPresent(Cancelable.class); }
    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        this.canceled = cancel;
    }
}
