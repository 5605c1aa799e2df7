// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;

/** A block with a value for each of its properties; one shared instance per set of values. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block other) { return block == other; }
    public boolean m_60795_() { return block.isAir(); }
    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }
    public Map<Property<?>, Comparable<?>> m_61148_() { return values; }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return property.m_61709_().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.m_6908_().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        if (values.get(property).equals(value)) return this;
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        // The new state comes from Block.stateOf, which builds and caches it on first request,
        // unlike the game, which builds all of a block's states up front and looks changes up in a
        // table; equal values still give one instance.
        return block.stateOf(changed);
    }

    public BlockState m_60717_(Rotation rotation) { return block.m_6843_(this, rotation); }
    public RenderShape m_60799_() { return block.m_7514_(this); }
    public boolean m_247087_() { return block.isReplaceable(); }
    public boolean m_60710_(Level level, BlockPos pos) { return block.m_7898_(this, level, pos); }

    @Override public String toString() {
        StringJoiner props = new StringJoiner(",", "[", "]").setEmptyValue("");
        values.forEach((p, v) -> props.add(p.m_61708_() + "=" + name(p, v)));
        return block + props.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property p, Comparable v) { return p.m_6940_(v); }
}
