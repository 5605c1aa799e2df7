// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Vector3f;

/**
 * Render state calls. There is no renderer behind the stand-in, so each call is a no-op.
 */
public final class RenderSystem {
    private RenderSystem() {}

    public static void enableDepthTest() {}

    public static void disableDepthTest() {}

    public static void depthFunc(int func) {}

    public static void depthMask(boolean mask) {}

    public static void enableBlend() {}

    public static void defaultBlendFunc() {}

    public static void setShader(Supplier<ShaderInstance> shader) {}

    public static void setShaderLights(Vector3f light0, Vector3f light1) {}

    public static void clear(int mask, boolean checkError) {}
}
