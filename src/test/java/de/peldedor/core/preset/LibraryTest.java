/*
 * Drives the preset library end to end between a client and a server that Host runs in this
 * process: syncing shared and built-in presets, paged delivery of a large library, the actions
 * (publish, unpublish, create, apply) and their action-bar replies, permission and size limits, a
 * server without the mod, and config lock sync. Each test starts a fresh server under its own
 * temporary directory. Helpers send an action, let Host.settle deliver the messages both ways,
 * then read the reply the local player got.
 */
package de.peldedor.core.preset;

import static de.peldedor.core.Host.MC;
import static de.peldedor.core.Host.PLAIN;
import static de.peldedor.core.Host.TYPE;
import static de.peldedor.core.Host.keys;
import static de.peldedor.core.Host.preset;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.peldedor.core.Host;
import de.peldedor.core.client.preset.ClientPresets;
import de.peldedor.core.client.preset.LibraryContext;
import de.peldedor.core.client.preset.PresetClientTypes;
import de.peldedor.core.client.preset.PresetLibraryScreen;
import de.peldedor.core.config.PeldedorConfig;
import de.peldedor.core.config.ServerLocks;
import de.peldedor.core.preset.PresetLibrary.Action;
import de.peldedor.core.preset.net.PresetActionMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LibraryTest {
    /**
     * JUnit gives each test a new empty directory, so the world, its datapacks and the stored
     * presets never carry over between tests.
     */
    @TempDir
    Path dir;

    @BeforeEach
    void join() {
        // The second argument is the player's permission level: with 2 publishing succeeds, while
        // onlyOperatorsPublish restarts with 0 and is refused.
        Host.start(dir, 2);
    }

    private static Path shared() {
        // Tests write straight into this server-side folder to stand for presets that were already
        // published.
        return PresetStorage.sharedRoot(Host.server);
    }

    private static List<String> names(List<Preset> list) {
        return list.stream().map(p -> p.name).toList();
    }

    /** Sends an action from the client and returns the action bar line it got back. */
    private static Component act(Action action, Preset p, CompoundTag options) {
        // Cleared first so a test sees null when no reply came, rather than a line left over from
        // an earlier action.
        MC.f_91074_.actionBar = null;
        // ClientPresets.act returns false when the server offers no library, so this also checks
        // that the message was sent.
        assertTrue(ClientPresets.act(action, p, options));
        Host.settle();
        return MC.f_91074_.actionBar;
    }

    private static String key(Component line) {
        // List.of rejects null, so this throws if no reply arrived instead of quietly comparing
        // nothing.
        return keys(List.of(line)).get(0);
    }

    @Test
    void requestSyncsSharedBuiltinInfoAndPublish() throws Exception {
        // One nested valid file, one malformed file and one non-JSON file are laid out, so that
        // only B should appear among the built-ins.
        PresetStorage.save(shared(), preset(TYPE, "s"));
        Path pack = dir.resolve("world/datapacks/pack/data/testmod/rkd_presets");
        Files.createDirectories(pack.resolve("sub"));
        Files.writeString(pack.resolve("sub/b.json"), "{\"type\":\"testmod:thing\",\"name\":\"B\"}");
        Files.writeString(pack.resolve("bad.json"), "{");
        Files.writeString(pack.resolve("notes.txt"), "not a preset");

        ClientPresets.request(null);
        Host.settle();
        assertEquals(List.of("s"), names(ClientPresets.SHARED));
        assertEquals(PresetScope.SHARED, ClientPresets.SHARED.get(0).scope);
        assertEquals(List.of("B"), names(ClientPresets.BUILTIN));
        // a built-in file without an id is known by its resource location
        assertEquals("testmod:rkd_presets/sub/b.json", ClientPresets.BUILTIN.get(0).id);
        assertEquals(PresetScope.BUILTIN, ClientPresets.BUILTIN.get(0).scope);
        // PUBLISH is true for TYPE because the player joined at level 2; PLAIN's info arrives as
        // an empty tag.
        assertTrue(ClientPresets.PUBLISH.get(TYPE));
        assertEquals(new CompoundTag(), ClientPresets.INFO.get(PLAIN));
    }

    @Test
    void aLargeLibraryArrivesInPages() {
        // A fixed seed keeps the random letters the same on each run; random text barely
        // compresses, so two descriptions of a million letters each gzip to more than one PAGE,
        // which the next assertion checks before the request is made.
        Random random = new Random(1);
        StringBuilder noise = new StringBuilder();
        for (int i = 0; i < 1_000_000; i++) noise.append((char) ('a' + random.nextInt(26)));
        for (String name : List.of("x", "y")) {
            Preset p = preset(TYPE, name);
            p.description = name + noise;
            PresetStorage.save(shared(), p);
        }
        assertTrue(PresetCodec.gzip(PresetLibrary.libraryJson(Host.player, null)).length > PresetLibrary.PAGE);
        ClientPresets.request(TYPE);
        Host.settle();
        assertEquals(List.of("x", "y"), names(ClientPresets.SHARED));
        // The second preset's full description survives, so the pages were joined back in order.
        assertEquals("y" + noise, ClientPresets.SHARED.get(1).description);
    }

    @Test
    void aBrokenSyncEntryIsSkipped() {
        // The first entry has an invalid type id; the second must still be read.
        String json = "{\"shared\":[{\"type\":\"Bad Id\"},{\"type\":\"testmod:thing\",\"name\":\"kept\"}],"
                + "\"info\":{},\"publish\":{}}";
        ClientPresets.onSync(false, "", 0, 1, PresetCodec.gzip(json));
        assertEquals(List.of("kept"), names(ClientPresets.SHARED));
    }

    @Test
    void openForOpensTheLibraryWithTheTypesContext() {
        // The registered context gives the screen a saveCurrent supplier; saving through the
        // opened screen must store "now" in personal storage.
        LibraryContext ctx = new LibraryContext();
        ctx.saveCurrent = () -> preset(TYPE, "now");
        PresetClientTypes.registerContext(TYPE, () -> ctx);
        PresetLibrary.openFor(Host.player, TYPE);
        Host.settle();
        assertTrue(MC.f_91080_ instanceof PresetLibraryScreen);
        ((PresetLibraryScreen) MC.f_91080_).uiTestSaveCurrent();
        assertEquals(List.of("now"), names(PresetStorage.list(PresetStorage.personalRoot(), TYPE, PresetScope.PERSONAL)));
    }

    @Test
    void publishAndUnpublish() {
        Preset p = preset(TYPE, "pub");
        // Marked favourite so the test can check that the stored shared copy drops it, and that it
        // takes the player's name as author.
        p.favourite = true;
        Component line = act(Action.PUBLISH, p, new CompoundTag());
        assertEquals("kobasecore.preset.published", key(line));
        assertEquals(ChatFormatting.GREEN, line.m_7383_().formatting());
        Preset stored = PresetStorage.list(shared(), TYPE, PresetScope.SHARED).get(0);
        assertEquals("Tester", stored.author);
        assertFalse(stored.favourite);
        // the library was sent again
        assertEquals(List.of("pub"), names(ClientPresets.SHARED));

        assertEquals("kobasecore.preset.unpublished", key(act(Action.UNPUBLISH, p, new CompoundTag())));
        assertTrue(ClientPresets.SHARED.isEmpty());
        // A second unpublish finds nothing and the reply turns red.
        line = act(Action.UNPUBLISH, p, new CompoundTag());
        assertEquals("kobasecore.preset.not_found", key(line));
        assertEquals(ChatFormatting.RED, line.m_7383_().formatting());
    }

    @Test
    void onlyOperatorsPublish() {
        Host.start(dir, 0);
        assertEquals("kobasecore.preset.no_publish", key(act(Action.PUBLISH, preset(TYPE, "p"), new CompoundTag())));
        // A null type lists every type, so nothing of any kind was stored.
        assertTrue(PresetStorage.list(shared(), null, PresetScope.SHARED).isEmpty());
    }

    @Test
    void theSharedLibraryHoldsAtMost500PerType() {
        Preset first = preset(TYPE, "first");
        // Fills the shared folder to 500 for TYPE, with first as one of them: a new preset is
        // refused, but publishing first again under a new name is accepted, because it replaces
        // its own file rather than adding one.
        for (int i = 0; i < 500; i++) PresetStorage.save(shared(), i == 0 ? first : preset(TYPE, "n" + i));
        assertEquals("kobasecore.preset.shared_full", key(act(Action.PUBLISH, preset(TYPE, "one more"), new CompoundTag())));
        first.name = "overwritten";
        assertEquals("kobasecore.preset.published", key(act(Action.PUBLISH, first, new CompoundTag())));
    }

    @Test
    void createApplyAndWhatRefusesThem() {
        // The test type's handler answers with the count from the options, giving "created 3";
        // PLAIN supports neither create nor apply.
        CompoundTag count = new CompoundTag();
        count.m_128405_("count", 3);
        assertEquals("created 3", act(Action.CREATE, preset(TYPE, "c"), count).getString());
        assertEquals("applied a", act(Action.APPLY, preset(TYPE, "a"), new CompoundTag()).getString());
        assertEquals("kobasecore.preset.not_supported", key(act(Action.CREATE, preset(PLAIN, "p"), new CompoundTag())));
        assertEquals("kobasecore.preset.not_supported", key(act(Action.APPLY, preset(PLAIN, "p"), new CompoundTag())));

        // An unknown type, a missing required mod and a newer payload version are each refused on
        // the server with their own fatal key.
        Preset unknown = preset(new ResourceLocation("other", "kind"), "u");
        assertEquals("kobasecore.preset.import.fatal.unknown_type", key(act(Action.APPLY, unknown, new CompoundTag())));
        Preset missing = preset(TYPE, "m");
        missing.requires.put("absent", "1");
        assertEquals("kobasecore.preset.import.fatal.missing_mod", key(act(Action.APPLY, missing, new CompoundTag())));
        Preset newer = preset(TYPE, "n");
        newer.payloadVersion = 2;
        assertEquals("kobasecore.preset.import.fatal.newer_payload", key(act(Action.CREATE, newer, new CompoundTag())));

        // just under the inflate cap as one object, just over it as a container
        Preset big = preset(TYPE, "big");
        big.description = "d";
        // The single "d" lets toJson measure the rest of the object as L characters; the new
        // description has 524286 - L characters, so the object's JSON comes to exactly 524285.
        big.description = "d".repeat(1 + 524285 - PresetCodec.toJson(big).toString().length());
        assertEquals("kobasecore.preset.too_big", key(act(Action.APPLY, big, new CompoundTag())));
        // Six more characters bring the object to 524291, and the reply changes from too_big to
        // unreadable.
        big.description += "dddddd";
        assertEquals("kobasecore.preset.import.unreadable", key(act(Action.APPLY, big, new CompoundTag())));

        MC.f_91074_.actionBar = null;
        // Bytes 1, 2, 3 are sent on the channel directly, skipping ClientPresets.act; they cannot
        // be decoded, so the reply is unreadable.
        PresetLibrary.CHANNEL.sendToServer(new PresetActionMessage(Action.APPLY, new byte[] {1, 2, 3}, new CompoundTag()));
        Host.settle();
        assertEquals("kobasecore.preset.import.unreadable", key(MC.f_91074_.actionBar));
    }

    @Test
    void aServerWithoutTheModHasNoLibrary() {
        MC.leave();
        // With false, the client's connection reports none of the mod's channels, so act is
        // refused and a request brings nothing, even though the shared folder holds a preset.
        MC.join(Host.server, "Visitor", 4, false);
        assertFalse(ClientPresets.serverHasLibrary());
        assertFalse(ClientPresets.act(Action.PUBLISH, preset(TYPE, "p"), new CompoundTag()));
        PresetStorage.save(shared(), preset(TYPE, "s"));
        ClientPresets.request(null);
        Host.settle();
        assertTrue(ClientPresets.SHARED.isEmpty());
    }

    @Test
    void locksReachClientsAndLeaveOnLogout() {
        PeldedorConfig config = new PeldedorConfig("locktest");
        config.setLocked("a", true);
        // Cleared so locks from earlier tests cannot make the assertions pass; the login event
        // then pushes the config's locks to the client.
        ServerLocks.clear();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(Host.player));
        Host.settle();
        assertTrue(ServerLocks.isLocked("locktest", "a"));

        // Later lock changes reach the client after a settle, with no new login.
        config.setLocked("b", true);
        config.setLocked("a", false);
        Host.settle();
        assertTrue(ServerLocks.isLocked("locktest", "b"));
        assertFalse(ServerLocks.isLocked("locktest", "a"));

        PresetStorage.save(shared(), preset(TYPE, "s"));
        ClientPresets.request(null);
        Host.settle();
        // Logging out drops the synced locks and the synced library together.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertFalse(ServerLocks.isLocked("locktest", "b"));
        assertTrue(ClientPresets.SHARED.isEmpty() && ClientPresets.PUBLISH.isEmpty());

        // with no server running the change stays on the server side
        Host.server.stop();
        // After the server stops, a new lock is not passed on; the last line confirms that no
        // server is current.
        config.setLocked("c", true);
        assertFalse(ServerLocks.isLocked("locktest", "c"));
        assertNull(net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer());
    }
}
