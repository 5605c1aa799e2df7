// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/** Values of an enum, written in lower case. */
public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    @SafeVarargs
    public EnumProperty(String name, Class<T> type, T... values) {
        super(name, type);
        this.values = List.of(values.length == 0 ? type.getEnumConstants() : values);
    }

    @Override public Collection<T> m_6908_() { return values; }
    @Override public String m_6940_(T value) { return value.name().toLowerCase(Locale.ROOT); }
}
