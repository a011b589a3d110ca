/*
 * Tests PresetCodec against Host's test types: JSON and share-code round trips, import of
 * container and bare objects, and the problem each kind of bad input reports. There is no setup
 * method, so a static block loads the mod before any test runs.
 */
package de.peldedor.core.preset;

import static de.peldedor.core.Host.PLAIN;
import static de.peldedor.core.Host.TYPE;
import static de.peldedor.core.Host.keys;
import static de.peldedor.core.Host.preset;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.peldedor.core.Host;

import java.util.List;

import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class PresetCodecTest {
    static {
        // Touching Host.MC runs its class loading before any codec call needs the test types
        // registered.
        Host.MC.getClass(); // loads the mod and the test types
    }

    /**
     * Sets every field, including a name with quotes, an icon, a nested payload and a requires
     * entry, so that a round trip exercises all of them.
     */
    private static Preset full() throws Exception {
        Preset p = preset(TYPE, "Oak \"grove\"");
        p.category = "trees";
        p.description = "tall";
        p.favourite = true;
        p.order = 7;
        p.author = "Ann";
        p.icon = new ItemStack(new ResourceLocation("minecraft", "oak_sapling"), 2);
        p.payload = TagParser.m_129359_("{count:3,name:\"x\",nested:{a:[1,2]}}");
        p.requires.put("testmod", "1.0");
        return p;
    }

    /**
     * Compares two presets by their serialized JSON text, so every field toJson writes must match.
     */
    private static void assertSame(Preset a, Preset b) {
        assertEquals(PresetCodec.toJson(a).toString(), PresetCodec.toJson(b).toString());
    }

    @Test
    void jsonAndShareCodeRoundTrip() throws Exception {
        Preset p = full();
        assertSame(p, PresetCodec.fromJson(PresetCodec.toJson(p)));

        String code = PresetCodec.toShareString(List.of(p, preset(PLAIN, "b")));
        // A share code starts with the RKD1 prefix and is a single line.
        assertTrue(code.startsWith("RKD1:") && !code.contains("\n"));
        // a code wrapped over lines still reads
        String wrapped = code.substring(0, 20) + "\n  " + code.substring(20);
        PresetCodec.ImportResult r = PresetCodec.importText(wrapped);
        assertEquals(List.of(), r.problems());
        assertEquals(2, r.presets().size());
        assertSame(p, r.presets().get(0));
    }

    @Test
    void importTakesContainerAndBareObject() throws Exception {
        String container = PresetCodec.toJsonString(List.of(full()), true);
        assertEquals(1, PresetCodec.importText(container).presets().size());
        // A bare object with only a type and a name gets an empty category and payload version 1.
        PresetCodec.ImportResult bare = PresetCodec.importText("{\"type\":\"testmod:thing\",\"name\":\"n\"}");
        assertEquals("n", bare.presets().get(0).name);
        assertEquals("", bare.presets().get(0).category);
        assertEquals(1, bare.presets().get(0).payloadVersion);
    }

    @Test
    void importReportsEachProblem() {
        // Each of the six malformed inputs yields exactly one unreadable problem; the input is
        // passed as the failure message.
        for (String bad : new String[] {"", "not json {", "RKD1:%%%", "[1,2]", "{\"presets\":null}", "{\"presets\":{}}"}) {
            assertEquals(List.of("kobasecore.preset.import.unreadable"), keys(PresetCodec.importText(bad).problems()), bad);
        }
        // An RKD2 prefix and a container with format 2 are both reported as a newer format.
        assertEquals(List.of("kobasecore.preset.import.newer_format"), keys(PresetCodec.importText("RKD2:abc").problems()));
        assertEquals(List.of("kobasecore.preset.import.newer_format"),
                keys(PresetCodec.importText("{\"format\":2,\"presets\":[]}").problems()));

        // Seven entries give six problems in order: format 9 is newer_format, the one with no type
        // is broken, other:kind is an unknown type, payload_version 2 is too new, "absent" is a
        // missing mod, and testmod 2.0 against the installed 1.2.0 is older_mod.
        String entries = "{\"presets\":["
                + "{\"type\":\"testmod:thing\",\"name\":\"ok\"},"
                + "{\"format\":9,\"type\":\"testmod:thing\"},"
                + "{\"name\":\"nameless\"},"
                + "{\"type\":\"other:kind\",\"name\":\"u\"},"
                + "{\"type\":\"testmod:thing\",\"name\":\"new\",\"payload_version\":2},"
                + "{\"type\":\"testmod:thing\",\"name\":\"gone\",\"requires\":{\"absent\":\"1\"}},"
                + "{\"type\":\"testmod:thing\",\"name\":\"old\",\"requires\":{\"testmod\":\"2.0\"}}]}";
        PresetCodec.ImportResult r = PresetCodec.importText(entries);
        assertEquals(List.of("kobasecore.preset.import.newer_format", "kobasecore.preset.import.broken",
                "kobasecore.preset.import.fatal.unknown_type", "kobasecore.preset.import.fatal.newer_payload",
                "kobasecore.preset.import.fatal.missing_mod", "kobasecore.preset.import.older_mod"), keys(r.problems()));
        // the older mod is only a hint: that entry stays
        assertEquals(List.of("ok", "old"), r.presets().stream().map(p -> p.name).toList());
        // The broken entry's message carries its name after the fixed prefix.
        assertEquals("nameless", r.problems().get(1).getString().replace("Broken preset: ", ""));
        assertEquals("old wants testmod 2.0, you have 1.2.0", r.problems().get(5).getString());
    }

    @Test
    void fromJsonRejectsABadType() {
        // fromJson throws on an invalid type id rather than recording a problem.
        assertThrows(Exception.class, () -> PresetCodec.fromJson(
                com.google.gson.JsonParser.parseString("{\"type\":\"Bad Type\"}").getAsJsonObject()));
    }
}
