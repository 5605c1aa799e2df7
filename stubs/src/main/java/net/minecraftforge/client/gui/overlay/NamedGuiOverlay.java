// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** A HUD layer by id. */
public record NamedGuiOverlay(ResourceLocation id) {}
