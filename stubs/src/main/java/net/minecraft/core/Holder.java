// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.core;

import java.util.function.Supplier;

/** A registered value; get() and m_203334_() both return it. */
public interface Holder<T> extends Supplier<T> {
    T m_203334_();

    @Override default T get() { return m_203334_(); }

    /** A holder fixed to one value. */
    record Reference<T>(T value) implements Holder<T> {
        @Override public T m_203334_() { return value; }
    }
}
