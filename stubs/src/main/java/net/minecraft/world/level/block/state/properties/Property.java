// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/** A named block-state property with a fixed list of values, each written under a name. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected Property(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String m_61708_() { return name; }
    public Class<T> m_61709_() { return type; }
    public abstract Collection<T> m_6908_();
    public abstract String m_6940_(T value);

    public Optional<T> m_6215_(String text) {
        return m_6908_().stream().filter(v -> m_6940_(v).equals(text)).findFirst();
    }

    @Override public String toString() { return name + m_6908_(); }
}
