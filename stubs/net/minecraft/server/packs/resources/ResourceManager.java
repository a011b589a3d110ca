// Stand-in for the game's ResourceManager, not the real class: reads the data/ folders of the
// data packs in one folder (<world>/datapacks/<pack>/data/<namespace>/...).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final Path packs;

    public ResourceManager(Path packs) {
        this.packs = packs;
    }

    /** listResources: namespace:folder/file.json for every data/namespace/folder/ file; later packs win. */
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        try {
            // Packs apply in the sorted order of their folder paths, later ones overriding
            // earlier; the game orders packs by the world's enabled list and also includes the
            // built-in vanilla and mod data.
            for (Path data : list(packs).stream().map(p -> p.resolve("data")).sorted().toList()) {
                for (Path ns : list(data)) {
                    Path root = ns.resolve(folder);
                    if (!Files.isDirectory(root)) continue;
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path f : files.filter(Files::isRegularFile).toList()) {
                            ResourceLocation id = ResourceLocation.m_135820_(ns.getFileName() + ":" + folder + "/"
                                    + root.relativize(f).toString().replace('\\', '/'));
                            if (id != null && filter.test(id)) out.put(id, new Resource(f));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    private static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(Files::isDirectory).toList();
        }
    }
}
