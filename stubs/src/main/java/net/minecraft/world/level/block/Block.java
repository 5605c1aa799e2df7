// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A kind of block: properties and states, item, name, and a plain colour standing in for its
 * texture. Flags say how it is drawn, replaced and supported.
 */
public class Block implements ItemLike {
    public static final int AIR = 1, LIQUID = 2, NO_ITEM = 4, NEEDS_SUPPORT = 8, REPLACEABLE = 16,
        ENTITY_RENDERED = 32, INVISIBLE = 64;

    /** RGB colour of the block's texture. */
    public final int color;
    private final int flags;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;
    Item item;

    /** Properties are kept sorted by name; each starts at its first value in the default state. */
    public Block(int color, int flags, Property<?>... properties) {
        this.color = color;
        this.flags = flags;
        List<Property<?>> sorted = new ArrayList<>(List.of(properties));
        sorted.sort(Comparator.comparing(Property::m_61708_));
        this.properties = Collections.unmodifiableList(sorted);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : sorted) values.put(p, p.m_6908_().iterator().next());
        this.defaultState = stateOf(values);
    }

    public final BlockState m_49966_() { return defaultState; }
    public List<Property<?>> getProperties() { return properties; }

    /** The shared state with these values. */
    public BlockState stateOf(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(new LinkedHashMap<>(values), v -> new BlockState(this, v));
    }

    public boolean isAir() { return (flags & AIR) != 0; }
    public boolean isLiquid() { return (flags & LIQUID) != 0; }
    public boolean isReplaceable() { return (flags & (AIR | LIQUID | REPLACEABLE)) != 0; }
    public boolean hasItem() { return (flags & (AIR | LIQUID | NO_ITEM)) == 0; }

    @Override public Item m_5456_() { return item != null ? item : Items.f_41852_; }

    public String m_7705_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public MutableComponent m_49954_() { return net.minecraft.network.chat.Component.m_237115_(m_7705_()); }

    public RenderShape m_7514_(BlockState state) {
        if ((flags & (AIR | LIQUID | INVISIBLE)) != 0) return RenderShape.INVISIBLE;
        return (flags & ENTITY_RENDERED) != 0 ? RenderShape.ENTITYBLOCK_ANIMATED : RenderShape.MODEL;
    }

    /** Blocks that need support stand only on a solid (non-air, non-liquid) block. */
    public boolean m_7898_(BlockState state, Level level, BlockPos pos) {
        if ((flags & NEEDS_SUPPORT) == 0) return true;
        BlockState below = level.m_8055_(pos.m_7495_());
        return !below.m_60795_() && !below.m_60734_().isLiquid();
    }

    /** Turns facings, axes and 16-step rotations by the rotation. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        if (rotation == Rotation.NONE) return state;
        BlockState out = state;
        for (Property p : properties) {
            Object v = out.m_61143_(p);
            if (v instanceof Direction d) {
                out = out.m_61124_(p, rotation.m_55954_(d));
            } else if (v instanceof Direction.Axis a && a != Direction.Axis.Y && rotation != Rotation.CLOCKWISE_180) {
                out = out.m_61124_(p, a == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
            } else if (p == BlockStateProperties.f_61390_) {
                out = out.m_61124_(p, rotation.m_55949_((Integer) v, 16));
            }
        }
        return out;
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}"; }
}
