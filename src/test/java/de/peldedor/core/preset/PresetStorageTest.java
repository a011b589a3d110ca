/*
 * Exercises PresetStorage on a temporary directory: save, list sorted by order and then by name
 * with unreadable files skipped, nextOrder, rename, delete and read. It also checks a migration
 * that runs only once into the personal root, and that registering a type again replaces it in
 * place.
 */
package de.peldedor.core.preset;

import static de.peldedor.core.Host.PLAIN;
import static de.peldedor.core.Host.TYPE;
import static de.peldedor.core.Host.preset;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.peldedor.core.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresetStorageTest {
    @TempDir
    Path dir;

    private static List<String> names(List<Preset> list) {
        return list.stream().map(p -> p.name).toList();
    }

    @Test
    void saveListDeleteAndNextOrder() throws Exception {
        Preset b = preset(TYPE, "b");
        Preset a = preset(TYPE, "a");
        Preset late = preset(TYPE, "c");
        // The others keep their default order, so the list sorts a, b, c and nextOrder is one past
        // the highest order: 3 gives 4.
        late.order = 3;
        Preset other = preset(PLAIN, "z");
        for (Preset p : List.of(b, a, late, other)) assertTrue(PresetStorage.save(dir, p));
        // An unreadable file in TYPE's folder must be skipped by list.
        Files.writeString(PresetStorage.typeDir(dir, TYPE).resolve("broken.json"), "{nope");

        // order, then name; the broken file is skipped; scope comes from the caller
        List<Preset> mine = PresetStorage.list(dir, TYPE, PresetScope.SHARED);
        assertEquals(List.of("a", "b", "c"), names(mine));
        assertTrue(mine.stream().allMatch(p -> p.scope == PresetScope.SHARED));
        // A null type lists both types: three for TYPE plus one for PLAIN, still without the
        // broken file.
        assertEquals(4, PresetStorage.list(dir, null, PresetScope.PERSONAL).size());
        assertEquals(4, PresetStorage.nextOrder(dir, TYPE));
        // A root that does not exist gives order 0.
        assertEquals(0, PresetStorage.nextOrder(dir.resolve("none"), TYPE));

        // a rename rewrites the same file
        a.name = "renamed";
        PresetStorage.save(dir, a);
        // Still three files after the rename, so the same file was overwritten.
        assertEquals(3, PresetStorage.list(dir, TYPE, PresetScope.PERSONAL).size());

        assertTrue(PresetStorage.delete(dir, a));
        assertFalse(PresetStorage.exists(dir, a));
        // Deleting again returns false because the file is gone.
        assertFalse(PresetStorage.delete(dir, a));
        assertNull(PresetStorage.read(dir.resolve("missing.json")));
    }

    @Test
    void migrateRunsOnce() throws Exception {
        Host.start(dir, 0);
        Path old = dir.resolve("old");
        Files.createDirectories(old);
        Files.writeString(old.resolve("one.json"), "x");
        Files.writeString(old.resolve("two.json"), "x");
        Files.writeString(old.resolve("skip.txt"), "x");
        // The counter is an array so the lambda can change it; conv returns null for two.json, so
        // only one.json is migrated and skip.txt is never passed in.
        int[] calls = {0};
        java.util.function.Function<Path, Preset> conv = f -> {
            calls[0]++;
            return f.getFileName().toString().startsWith("two") ? null : preset(TYPE, "migrated");
        };
        // The first run migrates one file; the second converts nothing, and the calls stay at 2.
        assertEquals(1, PresetStorage.migrate(old, TYPE, conv));
        assertEquals(0, PresetStorage.migrate(old, TYPE, conv));
        assertEquals(2, calls[0]);
        assertEquals(List.of("migrated"), names(PresetStorage.list(PresetStorage.personalRoot(), TYPE, PresetScope.PERSONAL)));
    }

    @Test
    void registryReplacesInPlace() {
        // The index of the first registration is recorded, to check that re-registering the same
        // id keeps its position.
        PresetType first = PresetTypes.get(TYPE);
        int at = List.copyOf(PresetTypes.all()).indexOf(first);
        Host.Thing again = new Host.Thing(TYPE);
        PresetTypes.register(again);
        try {
            assertEquals(again, PresetTypes.get(TYPE));
            assertEquals(at, List.copyOf(PresetTypes.all()).indexOf(again));
            assertNull(PresetTypes.get(null));
        } finally {
            // Puts the original type back so later tests see the usual registry.
            PresetTypes.register(first);
        }
    }
}
