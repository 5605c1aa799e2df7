// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    public BooleanProperty(String name) { super(name, Boolean.class); }

    @Override public Collection<Boolean> m_6908_() { return List.of(false, true); }
    @Override public String m_6940_(Boolean value) { return value.toString(); }
}
