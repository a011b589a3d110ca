package de.peldedor.core.preset;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.peldedor.core.PeldedorCore;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * On-disk location and I/O helpers for presets.
 *
 * <pre>
 *   personal: &lt;gameDir&gt;/{@value #DIR}/&lt;type namespace&gt;/&lt;type path&gt;/*.json
 *   shared:   &lt;world&gt;/{@value #DIR}/&lt;namespace&gt;/&lt;path&gt;/*.json
 * </pre>
 *
 * File names are derived from the sanitised preset id, so that
 * renaming a preset rewrites the file in place.
 */
public final class PresetStorage {
    private PresetStorage() {}

    public static final String DIR = "rkd_presets";
    /** Cap on shared files per type. */
    public static final int MAX_SHARED_PER_TYPE = 500;
    /** Size limit for a single preset payload. */
    public static final int MAX_PRESET_BYTES = 512 * 1024;

    /** Override for the personal presets root. */
    @Nullable
    public static Path personalOverride;

    public static Path personalRoot() {
        return personalOverride != null ? personalOverride : FMLPaths.GAMEDIR.get().resolve(DIR);
    }

    public static Path sharedRoot(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve(DIR);
    }

    public static Path typeDir(Path root, ResourceLocation type) {
        return root.resolve(type.m_135827_()).resolve(type.m_135815_());
    }

    /**
     * Keeps letters, digits, '_' and '-' and turns every other character into '_', so id "a.b c"
     * becomes "a_b_c.json". Ids that differ only in replaced characters share one file.
     */
    private static String fileName(Preset p) {
        return p.id.replaceAll("[^A-Za-z0-9_-]", "_") + ".json";
    }

    /** Lists all presets below {@code root} (optionally only one type), sorted. */
    public static List<Preset> list(Path root, @Nullable ResourceLocation type, PresetScope scope) {
        List<Preset> out = new ArrayList<>();
        Path start = type == null ? root : typeDir(root, type);
        if (!Files.isDirectory(start)) return out;
        // Depth 3 from the root reaches namespace/path/file. Depth 1 from a type directory reaches
        // only that directory's own files.
        try (Stream<Path> files = Files.walk(start, type == null ? 3 : 1)) {
            files.filter(f -> f.toString().endsWith(".json")).forEach(f -> {
                Preset p = read(f);
                // When a type is given, files whose stored type differs from the requested type
                // are skipped. Scope always comes from the argument, never from the file.
                if (p != null && (type == null || p.type.equals(type))) {
                    p.scope = scope;
                    out.add(p);
                }
            });
        } catch (IOException | UncheckedIOException e) {
            // Single unreadable files are already handled inside read, so this only covers failing
            // to walk the directory, at its start or during the walk.
            PeldedorCore.LOGGER.warn("Cannot list presets in {}: {}", start, e.toString());
        }
        sort(out);
        return out;
    }

    public static void sort(List<Preset> list) {
        // Presets with equal order fall back to the case-insensitive name and then the id, so the
        // result is deterministic.
        list.sort(Comparator.comparingInt((Preset p) -> p.order)
                .thenComparing(p -> p.name.toLowerCase())
                .thenComparing(p -> p.id));
    }

    /**
     * Returns null and logs on any failure: a missing file, bad JSON, a non-object root or a codec
     * error.
     */
    @Nullable
    public static Preset read(Path file) {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return PresetCodec.fromJson(JsonParser.parseReader(r).getAsJsonObject());
        } catch (Exception e) {
            PeldedorCore.LOGGER.warn("Cannot read preset {}: {}", file, e.toString());
            return null;
        }
    }

    /** Writes a preset into its type directory below {@code root}. */
    public static boolean save(Path root, Preset p) {
        try {
            Path dir = typeDir(root, p.type);
            Files.createDirectories(dir);
            // Silently overwrites an existing file with the same derived name.
            Files.writeString(dir.resolve(fileName(p)),
                    PresetCodec.GSON.toJson(PresetCodec.toJson(p)), StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            PeldedorCore.LOGGER.warn("Cannot save preset {}: {}", p.name, e.toString());
            return false;
        }
    }

    public static boolean delete(Path root, Preset p) {
        try {
            // Returns false both when no file existed and on an I/O error, and logs nothing.
            return Files.deleteIfExists(typeDir(root, p.type).resolve(fileName(p)));
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean exists(Path root, Preset p) {
        return Files.exists(typeDir(root, p.type).resolve(fileName(p)));
    }

    /** Next free "order" value for a type's presets below {@code root}. */
    public static int nextOrder(Path root, ResourceLocation type) {
        // One past the highest order, e.g. orders 0 and 3 give 4, and 0 when the type has no
        // presets. The scope passed here has no effect on the result.
        return list(root, type, PresetScope.PERSONAL).stream()
                .mapToInt(p -> p.order + 1).max().orElse(0);
    }

    /** Built-in presets shipped in data packs under {@value #DIR}. */
    public static List<Preset> builtin(MinecraftServer server, @Nullable ResourceLocation type) {
        List<Preset> out = new ArrayList<>();
        Map<ResourceLocation, Resource> found = server.m_177941_()
                .m_214159_(DIR, rl -> rl.m_135815_().endsWith(".json"));
        found.forEach((rl, res) -> {
            try (Reader r = res.m_215508_()) {
                JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                Preset p = PresetCodec.fromJson(o);
                // A file without an "id" field takes its resource location as its id.
                if (!o.has("id")) p.id = rl.toString();
                if (type == null || p.type.equals(type)) {
                    p.scope = PresetScope.BUILTIN;
                    out.add(p);
                }
            } catch (Exception e) {
                // A bad resource is logged and skipped, and the rest still load.
                PeldedorCore.LOGGER.warn("Cannot read built-in preset {}: {}", rl, e.toString());
            }
        });
        sort(out);
        return out;
    }

    /** Migrates every .json in {@code oldDir} via {@code converter} once, guarded by a marker. */
    public static int migrate(Path oldDir, ResourceLocation type,
            Function<Path, Preset> converter) {
        // There is one marker per type and per old directory name. It does not end in ".json", so
        // list ignores it.
        Path marker = typeDir(personalRoot(), type).resolve(".migrated-" + oldDir.getFileName());
        if (!Files.isDirectory(oldDir) || Files.exists(marker)) return 0;
        int n = 0;
        try (Stream<Path> files = Files.list(oldDir)) {
            for (Path f : files.filter(x -> x.toString().endsWith(".json")).toList()) {
                Preset p = converter.apply(f);
                if (p != null && save(personalRoot(), p)) n++;
            }
            // The marker is written only after the whole loop. If listing or writing fails, the
            // next call migrates again and overwrites files already saved. Null converter results
            // and failed saves are not counted.
            Files.createDirectories(marker.getParent());
            Files.writeString(marker, "migrated " + n + " presets from " + oldDir);
        } catch (IOException e) {
            PeldedorCore.LOGGER.warn("Preset migration from {} failed: {}", oldDir, e.toString());
        }
        return n;
    }
}
