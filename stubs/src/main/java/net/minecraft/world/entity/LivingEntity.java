// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A living entity: the players. */
public class LivingEntity extends Entity {
    protected LivingEntity(Level level, Body body) { super(level, body); }
}
