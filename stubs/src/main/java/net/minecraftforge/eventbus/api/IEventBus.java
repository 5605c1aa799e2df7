// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** Delivers posted events to the listeners registered for their type. */
public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Delivers the event in registration order; true if it ended cancelled. */
    boolean post(Event event);
}
