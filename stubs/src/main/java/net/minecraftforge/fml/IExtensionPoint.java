// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.fml;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

/** Something a mod hands to the loader. */
public interface IExtensionPoint<T extends Record> {
    /**
     * How the mod shows in the server list: the version it reports, and whether a version the
     * other side reports (flag: reported by the server) is accepted.
     */
    record DisplayTest(Supplier<String> suggestedRemoteVersion, BiPredicate<String, Boolean> remoteVersionTest)
            implements IExtensionPoint<DisplayTest> {}
}
