// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.phys;

/** What the crosshair points at. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public Vec3 m_82450_() { return location; }
    public abstract Type m_6662_();

    public enum Type { MISS, BLOCK, ENTITY }
}
