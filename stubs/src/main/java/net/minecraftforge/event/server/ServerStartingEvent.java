// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

/** Fired when the server is about to start accepting players. */
public class ServerStartingEvent extends Event {}
