// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.core.particles;

/** The particles the mod spawns. */
public final class ParticleTypes {
    public static final ParticleOptions f_123748_ = new ParticleOptions();
    public static final ParticleOptions f_123810_ = new ParticleOptions();

    private ParticleTypes() {}
}
