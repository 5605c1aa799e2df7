// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The sounds the mod plays. */
public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> f_12490_ = new Holder.Reference<>(of("block.note_block.hat"));
    public static final SoundEvent f_12275_ = of("entity.player.levelup");
    public static final SoundEvent f_12019_ = of("entity.item.pickup");
    public static final SoundEvent f_12507_ = of("entity.villager.no");
    public static final SoundEvent f_12496_ = of("ui.toast.challenge_complete");
    public static final SoundEvent f_11796_ = of("block.dispenser.fail");
    public static final SoundEvent f_12447_ = of("block.stone.place");

    private SoundEvents() {}

    /**
     * Unlike the game, this stub builds the event but never adds it to the sound registry.
     */
    private static SoundEvent of(String id) { return SoundEvent.m_262824_(new ResourceLocation(id)); }
}
