// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.event;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;

/** Posts the game's events on the Forge bus. */
public final class ForgeEventFactory {
    private ForgeEventFactory() {}

    /** Posts a place event for the snapshot's position; true if a listener cancelled it. */
    public static boolean onBlockPlace(Entity entity, BlockSnapshot snapshot, Direction direction) {
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot));
    }
}
