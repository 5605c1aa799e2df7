// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.network;

/** Which way a packet travels. */
public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT, LOGIN_TO_SERVER, LOGIN_TO_CLIENT
}
