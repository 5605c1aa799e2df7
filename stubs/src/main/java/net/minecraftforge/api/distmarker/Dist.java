// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.api.distmarker;

/** Which game a piece of code runs in. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
