// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** Entries by id in registration order; unknown ids give the default entry (air). */
public class Registry<T> implements Iterable<T> {
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(ResourceLocation defaultId) { this.defaultId = defaultId; }

    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration of " + id);
        byValue.put(value, id);
        return value;
    }

    public T m_7745_(ResourceLocation id) { return m_6612_(id).orElse(byId.get(defaultId)); }
    public Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(id == null ? null : byId.get(id)); }
    public ResourceLocation m_7981_(T value) { return byValue.getOrDefault(value, defaultId); }
    /** Lookup view for the block-state parser: the registry itself. */
    public Registry<T> m_255303_() { return this; }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
}
