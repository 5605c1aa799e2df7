// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client.renderer;

/**
 * A compiled shader program; nothing is compiled in the stand-in, so it carries nothing.
 */
public class ShaderInstance {}
