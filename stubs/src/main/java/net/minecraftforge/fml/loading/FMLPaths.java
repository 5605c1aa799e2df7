// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The game's folders: the config folder under the game directory (the working directory unless set). */
public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir = Paths.get("").toAbsolutePath();
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    /** Points every path at a new game directory. */
    public static void loadAbsolutePaths(Path root) { gameDir = root.toAbsolutePath(); }

    /** The folder, created if missing. */
    public Path get() {
        Path path = gameDir.resolve(relative);
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return path;
    }
}
