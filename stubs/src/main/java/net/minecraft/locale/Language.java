// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import net.minecraft.network.chat.Component;

/**
 * English text for translation keys: every assets/<namespace>/lang/en_us.json on the class path,
 * plus the names the game's own tables define (blocks, items).
 */
public class Language {
    private static final Map<String, String> BUILT_IN = new HashMap<>();
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language m_128107_() {
        if (instance == null) instance = new Language();
        return instance;
    }

    /** A name the game itself provides, e.g. block.minecraft.stone = Stone. */
    public static synchronized void define(String key, String text) { BUILT_IN.put(key, text); }

    private Language() {
        ClassLoader loader = Language.class.getClassLoader();
        try {
            for (String ns : namespaces(loader)) {
                Enumeration<URL> files = loader.getResources("assets/" + ns + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (InputStream in = files.nextElement().openStream()) {
                        JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            org.slf4j.LoggerFactory.getLogger(Language.class).warn("Could not read the language files", e);
        }
    }

    /** The folders under assets/ in class-path directories and jars. */
    private static Set<String> namespaces(ClassLoader loader) throws Exception {
        Set<String> found = new TreeSet<>();
        Enumeration<URL> roots = loader.getResources("assets");
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if (url.getProtocol().equals("file")) {
                try (Stream<Path> dirs = Files.list(Path.of(url.toURI()))) {
                    dirs.forEach(d -> found.add(d.getFileName().toString()));
                }
            } else if (url.getProtocol().equals("jar")) {
                ((JarURLConnection) url.openConnection()).getJarFile().stream().map(e -> e.getName().split("/"))
                    .filter(p -> p.length > 2 && p[0].equals("assets")).forEach(p -> found.add(p[1]));
            }
        }
        return found;
    }

    /** The English text of key, or the key itself when no file or table defines it. */
    public String m_6834_(String key) {
        String text = entries.get(key);
        if (text != null) return text;
        synchronized (Language.class) {
            return BUILT_IN.getOrDefault(key, key);
        }
    }

    /** The text of key with %s/%d arguments filled in; components are written as their text. */
    public String format(String key, Object... args) {
        String pattern = m_6834_(key);
        if (args == null || args.length == 0) return pattern;
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) plain[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try {
            return String.format(pattern, plain);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
