// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.fml;

import java.util.function.Supplier;

/** The loading mod's context, where it registers extension points. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() { return INSTANCE; }

    /** Nothing in the host (no server list) asks for extension points, so none is kept. */
    public <T extends Record & IExtensionPoint<T>> void registerExtensionPoint(Class<? extends T> point, Supplier<T> extension) {}
}
