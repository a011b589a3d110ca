// Stand-in for the game's TranslatableContents, not the real class: looks its key up in every
// assets/<namespace>/lang/en_us.json on the class path; a missing key shows the key.
package net.minecraft.network.chat.contents;

import com.google.gson.JsonParser;

import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private static Map<String, String> lang;

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    /** getKey */
    public String m_237508_() {
        return key;
    }

    /** getArgs */
    public Object[] m_237523_() {
        return args;
    }

    @Override
    public String resolve() {
        // Looks keys up only in the en_us.json files on the class path, loaded once per process;
        // the game uses the selected language from its resource packs.
        String text = language().getOrDefault(key, key);
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        try {
            // String.format accepts any Java conversion such as %d, while the game only parses %s,
            // %n$s and %%.
            return String.format(Locale.ROOT, text, shown);
        } catch (IllegalFormatException e) {
            return text;
        }
    }

    private static synchronized Map<String, String> language() {
        if (lang != null) return lang;
        Map<String, String> map = new HashMap<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            for (URL url : Collections.list(loader.getResources("assets"))) {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                        // already open
                    }
                }
                try (Stream<Path> namespaces = Files.list(Path.of(uri))) {
                    for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(r).getAsJsonObject().entrySet()
                                    .forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the language files", e);
        }
        lang = map;
        return map;
    }
}
