// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/**
 * The render camera: where the player's eyes are.
 */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);

    public void setup(Vec3 position) {
        this.position = position;
    }

    public Vec3 m_90583_() {
        return position;
    }
}
