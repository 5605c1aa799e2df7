// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An entity with health; it is alive while its health is above zero. */
public class LivingEntity extends Entity {
    private float health = 20.0F;

    public LivingEntity(Level level) { super(level); }

    protected LivingEntity(Level level, Body body) { super(level, body); }

    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(20.0F, health)); }

    @Override public boolean m_6084_() { return super.m_6084_() && health > 0.0F; }
}
