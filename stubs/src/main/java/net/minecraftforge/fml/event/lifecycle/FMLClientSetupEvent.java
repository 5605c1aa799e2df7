// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus after common setup, on the client only. */
public class FMLClientSetupEvent extends Event {
}
