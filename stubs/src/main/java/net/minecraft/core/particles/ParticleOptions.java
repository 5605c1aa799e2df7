// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.core.particles;

/** A kind of particle, by id. */
public class ParticleOptions {
    private final String id;

    public ParticleOptions(String id) { this.id = id; }

    @Override public String toString() { return "minecraft:" + id; }
}
