/*
 * Serves presets to players over a Forge SimpleChannel and runs the preset actions they send.
 * register must run before any message flows; it binds ids 0 and 1 to client-to-server messages
 * and ids 2 and 3 to server-to-client messages. sendLibrary builds JSON of the shared and built-in
 * presets plus per-type info and publish flags, then gzips it and splits it into pages.
 * handleAction inflates an action's preset under a size cap and parses it with PresetCodec. It
 * then runs act, replies with a PresetResultMessage, and resends the library after a successful
 * publish or unpublish.
 */
package de.peldedor.core.preset;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.peldedor.core.PeldedorCore;
import de.peldedor.core.preset.net.LibraryRequestMessage;
import de.peldedor.core.preset.net.PresetActionMessage;
import de.peldedor.core.preset.net.PresetResultMessage;
import de.peldedor.core.preset.net.PresetSyncMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.zip.GZIPInputStream;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The server side of presets: the {@code kobasecore:presets} channel, paged
 * library delivery, and actions on the shared directory.
 */
public final class PresetLibrary {

    private static final String PROTOCOL = "1";
    /**
     * Both version predicates accept the same protocol, an absent channel and vanilla, so peers
     * without the channel can still connect; send checks isRemotePresent before writing to a
     * player.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(PeldedorCore.MOD_ID, "presets"),
            () -> PROTOCOL,
            v -> PROTOCOL.equals(v) || NetworkRegistry.ABSENT.version().equals(v) || NetworkRegistry.ACCEPTVANILLA.equals(v),
            v -> PROTOCOL.equals(v) || NetworkRegistry.ABSENT.version().equals(v) || NetworkRegistry.ACCEPTVANILLA.equals(v));
    /**
     * Bytes of gzipped library data per sync message.
     */
    static final int PAGE = 900000;

    public enum Action { CREATE, APPLY, PUBLISH, UNPUBLISH }

    private PresetLibrary() {}

    public static void register() {
        CHANNEL.registerMessage(0, LibraryRequestMessage.class, LibraryRequestMessage::encode,
                LibraryRequestMessage::decode, LibraryRequestMessage::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, PresetActionMessage.class, PresetActionMessage::encode,
                PresetActionMessage::decode, PresetActionMessage::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(2, PresetSyncMessage.class, PresetSyncMessage::encode,
                PresetSyncMessage::decode, PresetSyncMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(3, PresetResultMessage.class, PresetResultMessage::encode,
                PresetResultMessage::decode, PresetResultMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /** Sends to one player, silently if they can't be reached (no connection / fake player / no channel). */
    static void send(ServerPlayer player, Object msg) {
        // The null check guards the f_9742_ read in the third test, and fake players are skipped;
        // in each failing case the message is dropped without an error.
        if (player.f_8906_ != null
                && !(player instanceof FakePlayer)
                && CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
        }
    }

    /** Sends the library to a player and asks the client to open it. */
    public static void openFor(ServerPlayer player, @Nullable ResourceLocation type) {
        sendLibrary(player, type, true);
    }

    /** Paged library delivery: the gzipped library JSON, split into pages. */
    public static void sendLibrary(ServerPlayer player, @Nullable ResourceLocation type, boolean open) {
        String json = libraryJson(player, type);
        byte[] data = PresetCodec.gzip(json);
        // Ceiling division with a floor of one. Example: 2,000,000 bytes gives (2,000,000 +
        // 899,999) / 900,000 = 3 pages, of 900,000, 900,000 and 200,000 bytes.
        int pages = Math.max(1, (data.length + PAGE - 1) / PAGE);
        for (int i = 0; i < pages; i++) {
            byte[] part = Arrays.copyOfRange(data, i * PAGE,
                    Math.min(data.length, (i + 1) * PAGE));
            // Each page carries its index and the total page count; a null type is sent as an
            // empty string.
            send(player, new PresetSyncMessage(open, type == null ? "" : type.toString(), i, pages, part));
        }
    }

    /** {@code {shared: [...], builtin: [...], info: {type: ...}, publish: {type: bool}}}. */
    public static String libraryJson(ServerPlayer player, @Nullable ResourceLocation type) {
        JsonObject root = new JsonObject();
        JsonArray shared = new JsonArray();
        // A null type lists the shared presets of every type, and the same null lets every
        // registered type into info and publish below.
        for (Preset p : PresetStorage.list(PresetStorage.sharedRoot(player.f_8924_), type, PresetScope.SHARED)) {
            shared.add(PresetCodec.toJson(p));
        }
        root.add("shared", shared);
        JsonArray builtin = new JsonArray();
        PresetStorage.builtin(player.f_8924_, type).forEach(p -> builtin.add(PresetCodec.toJson(p)));
        root.add("builtin", builtin);
        JsonObject info = new JsonObject();
        JsonObject publish = new JsonObject();
        for (PresetType t : PresetTypes.all()) {
            if (type != null && !t.id.equals(type)) continue;
            // info holds each type's clientInfo as a string, and publish holds its canPublish
            // answer for this player; both are keyed by type id.
            info.addProperty(t.id.toString(), t.clientInfo(player).toString());
            publish.addProperty(t.id.toString(), t.canPublish(player));
        }
        root.add("info", info);
        root.add("publish", publish);
        return root.toString();
    }

    // --- actions --------------------------------------------------------------------------

    /** Handles a decoded action message and answers with a {@link PresetResultMessage}. */
    public static void handleAction(ServerPlayer player, Action action, byte[] presetGz, CompoundTag options) {
        Preset preset;
        try {
            // The compressed size is checked first, then the inflated text is capped at the same
            // number of characters. A small blob that inflates hugely is still rejected.
            if (presetGz.length > PresetStorage.MAX_PRESET_BYTES) throw new IllegalArgumentException("too big");
            // A blob whose JSON is not an object throws in getAsJsonObject, and every failure
            // here, including those from fromJson, gives the same unreadable reply without running
            // the action.
            preset = PresetCodec.fromJson(JsonParser.parseString(gunzip(presetGz, PresetStorage.MAX_PRESET_BYTES)).getAsJsonObject());
        } catch (Exception e) {
            send(player, new PresetResultMessage(action, false,
                    List.of(Component.m_237115_("kobasecore.preset.import.unreadable"))));
            return;
        }
        PresetResult r = act(player, action, preset, options);
        send(player, new PresetResultMessage(action, r.ok(), r.lines()));
        // After a successful publish or unpublish, the library for all types is resent without
        // opening it, so the client gets the changed shared list.
        if (r.ok() && (action == Action.PUBLISH || action == Action.UNPUBLISH)) sendLibrary(player, null, false);
    }

    /** Decompresses at most {@code maxChars} characters of UTF-8 text. */
    private static String gunzip(byte[] data, int maxChars) throws IOException {
        try (Reader r = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(data)), StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[8192];
            int n;
            // The cap is tested after each chunk, so at most maxChars plus 8192 characters are
            // held before the IOException; it counts chars, not bytes.
            while ((n = r.read(buf)) != -1) {
                sb.append(buf, 0, n);
                if (sb.length() > maxChars) throw new IOException("too big");
            }
            return sb.toString();
        }
    }

    /** Validates a preset and runs the action on it. */
    public static PresetResult act(ServerPlayer player, Action action, Preset preset, CompoundTag options) {
        // An unknown type fails every action, UNPUBLISH included, because the type's checks and
        // handlers are needed.
        PresetType type = PresetTypes.get(preset.type);
        if (type == null) {
            return PresetResult.fail(Component.m_237110_("kobasecore.preset.import.fatal.unknown_type", preset.displayName(), preset.type.toString()));
        }
        // UNPUBLISH skips the size and validity checks, so a shared preset can be removed even if
        // it would no longer pass them.
        if (action != Action.UNPUBLISH) {
            // Size is measured as the length, in characters, of the compact container JSON holding
            // just this preset, compared against MAX_PRESET_BYTES.
            if (PresetCodec.toJsonString(List.of(preset), false).length() > PresetStorage.MAX_PRESET_BYTES) {
                return PresetResult.fail(Component.m_237115_("kobasecore.preset.too_big"));
            }
            // Only fatal issues from PresetCodec.check are kept, so an older_mod hint neither
            // blocks the action nor reaches the reply; the lines from the type's own validate are
            // added, and any of them blocks.
            List<Component> problems = new ArrayList<>(PresetCodec.check(preset).stream()
                    .filter(c -> c.m_214077_() instanceof TranslatableContents t
                            && t.m_237508_().startsWith("kobasecore.preset.import.fatal"))
                    .toList());
            problems.addAll(type.validate(player, preset));
            if (!problems.isEmpty()) return PresetResult.fail(problems);
        }
        return switch (action) {
            // CREATE and APPLY run only where the type supports them and otherwise fail with
            // not_supported.
            case CREATE -> type.canCreate() ? type.create(player, preset, options)
                    : PresetResult.fail(Component.m_237115_("kobasecore.preset.not_supported"));
            case APPLY -> type.canApply() ? type.apply(player, preset, options)
                    : PresetResult.fail(Component.m_237115_("kobasecore.preset.not_supported"));
            case PUBLISH -> publish(player, type, preset);
            case UNPUBLISH -> unpublish(player, type, preset);
        };
    }

    private static PresetResult publish(ServerPlayer player, PresetType type, Preset preset) {
        if (!type.canPublish(player)) {
            return PresetResult.fail(Component.m_237115_("kobasecore.preset.no_publish"));
        }
        Path root = PresetStorage.sharedRoot(player.f_8924_);
        // The copy is edited and saved, so the caller's preset stays unchanged.
        Preset p = preset.copy();
        // At most MAX_SHARED_PER_TYPE shared presets per type. When full, overwriting an existing
        // one is still allowed.
        if (PresetStorage.list(root, p.type, PresetScope.SHARED).size() >= PresetStorage.MAX_SHARED_PER_TYPE
                && !PresetStorage.exists(root, p)) {
            return PresetResult.fail(Component.m_237110_("kobasecore.preset.shared_full",
                    PresetStorage.MAX_SHARED_PER_TYPE));
        }
        // An author already set is kept; only an empty one is filled from the publishing player.
        if (p.author.isEmpty()) p.author = player.m_36316_().getName();
        p.favourite = false;
        p.scope = PresetScope.SHARED;
        // A false return from save becomes save_failed, and no library is resent, since
        // handleAction resends only on success.
        if (!PresetStorage.save(root, p)) {
            return PresetResult.fail(Component.m_237115_("kobasecore.preset.save_failed"));
        }
        return PresetResult.ok(Component.m_237110_("kobasecore.preset.published", p.displayName()));
    }

    private static PresetResult unpublish(ServerPlayer player, PresetType type, Preset preset) {
        if (!type.canPublish(player)) {
            return PresetResult.fail(Component.m_237115_("kobasecore.preset.no_publish"));
        }
        // A false result from delete maps to not_found.
        boolean done = PresetStorage.delete(PresetStorage.sharedRoot(player.f_8924_), preset);
        return done ? PresetResult.ok(Component.m_237110_("kobasecore.preset.unpublished", preset.displayName()))
                : PresetResult.fail(Component.m_237115_("kobasecore.preset.not_found"));
    }
}
