// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.core.particles;

/** A kind of particle; the stand-in draws no particles, so it carries nothing. */
public class ParticleOptions {}
