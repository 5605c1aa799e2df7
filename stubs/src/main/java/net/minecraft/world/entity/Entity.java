// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Something in a level with a position, a look direction and an id. */
public class Entity {
    /** Position, look and id; the two sides of one player in the integrated server share one. */
    public static final class Body {
        double x, y, z;
        float yRot, xRot;
        final UUID uuid = UUID.randomUUID();
    }

    protected final Body body;
    private final Level level;

    protected Entity(Level level, Body body) {
        this.level = level;
        this.body = body;
    }

    public Level m_9236_() { return level; }
    public UUID m_20148_() { return body.uuid; }
    public boolean m_6084_() { return true; }

    public BlockPos m_20183_() { return BlockPos.m_274561_(body.x, body.y, body.z); }

    public void m_6034_(double x, double y, double z) {
        body.x = x;
        body.y = y;
        body.z = z;
    }

    public void m_146922_(float yRot) { body.yRot = yRot; }
    public void m_146926_(float xRot) { body.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)); }

    public float m_20192_() { return 0.0F; }
    public Vec3 m_20299_(float partialTick) { return new Vec3(body.x, body.y + m_20192_(), body.z); }

    /** Unit vector of the look direction. */
    public Vec3 m_20252_(float partialTick) {
        double yaw = Math.toRadians(body.yRot), pitch = Math.toRadians(body.xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Horizontal facing of the yaw. */
    public Direction m_6350_() { return Direction.m_122364_(body.yRot); }

    public double m_20275_(double x, double y, double z) {
        double dx = body.x - x, dy = body.y - y, dz = body.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
