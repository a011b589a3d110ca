/*
 * Holds the client-side cache of the server's preset library and sends library requests and
 * actions to the server. Sync data arrives as numbered gzip chunks in onSync, which collects them
 * in pending until the last page. It then decompresses and parses the JSON, replaces SHARED and
 * BUILTIN, and puts entries into INFO and PUBLISH. Afterwards it refreshes an open
 * PresetLibraryScreen or opens one when asked. request and act send nothing unless
 * serverHasLibrary finds the preset channel on the current connection. CoreClient calls clear on
 * logout.
 */
package de.peldedor.core.client.preset;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.peldedor.core.PeldedorCore;
import de.peldedor.core.preset.Preset;
import de.peldedor.core.preset.PresetLibrary;
import de.peldedor.core.preset.net.LibraryRequestMessage;
import de.peldedor.core.preset.net.PresetActionMessage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Client-side cache synchronised from the server's {@link PresetLibrary}. */
public final class ClientPresets {

    /** Shared library presets. */
    public static final List<Preset> SHARED = new ArrayList<>();
    /** Built-in presets. */
    public static final List<Preset> BUILTIN = new ArrayList<>();
    /** type -> aggregated info. */
    public static final Map<ResourceLocation, CompoundTag> INFO = new HashMap<>();
    /** type -> publish flag. */
    public static final Map<ResourceLocation, Boolean> PUBLISH = new HashMap<>();

    /**
     * Collects chunk bytes across onSync calls; a page-0 chunk starts a new buffer.
     */
    private static ByteArrayOutputStream pending = new ByteArrayOutputStream();

    private ClientPresets() {
    }

    public static boolean serverHasLibrary() {
        ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
        // Without a connection this is false, so callers send nothing.
        return conn != null && PresetLibrary.CHANNEL.isRemotePresent(conn.m_104910_());
    }

    /** Requests a refresh of the server library (optionally only for one type). */
    public static void request(@Nullable ResourceLocation type) {
        if (serverHasLibrary()) {
            // A null type is sent as an empty string, the same form onSync later maps back to
            // null.
            PresetLibrary.CHANNEL.sendToServer(new LibraryRequestMessage(type == null ? "" : type.toString()));
        }
    }

    /** Sends a library action. Returns whether a server library is available to receive it. */
    public static boolean act(PresetLibrary.Action action, Preset preset, CompoundTag options) {
        // Returns false without sending; otherwise the preset is turned into JSON text and gzipped
        // before it goes out.
        if (!serverHasLibrary()) return false;
        byte[] data = de.peldedor.core.preset.PresetCodec.gzip(
                de.peldedor.core.preset.PresetCodec.toJson(preset).toString());
        PresetLibrary.CHANNEL.sendToServer(new PresetActionMessage(action, data, options));
        return true;
    }

    public static CompoundTag info(ResourceLocation type) {
        // An unknown type yields a fresh empty tag each call, so writes to it are not kept in
        // INFO.
        return INFO.getOrDefault(type, new CompoundTag());
    }

    /**
     * Pages are 0-based and are expected in order. With pages = 3, pages 0 and 1 only append and
     * return, and page 2 appends and then parses the whole buffer.
     */
    public static void onSync(boolean open, String type, int page, int pages, byte[] data) {
        if (page == 0) pending = new ByteArrayOutputStream();
        pending.writeBytes(data);
        if (page < pages - 1) return;
        try {
            JsonObject root = JsonParser.parseString(
                    de.peldedor.core.preset.PresetCodec.gunzip(pending.toByteArray())).getAsJsonObject();
            // SHARED and BUILTIN are replaced wholesale, while INFO and PUBLISH only have entries
            // put, so keys not in this sync keep their earlier values.
            SHARED.clear();
            BUILTIN.clear();
            read(root, "shared", de.peldedor.core.preset.PresetScope.SHARED, SHARED);
            read(root, "builtin", de.peldedor.core.preset.PresetScope.BUILTIN, BUILTIN);
            // Each info value is a string parsed into a CompoundTag by TagParser. Any failure here
            // jumps to the catch, and the lists filled above stay as they are.
            for (var e : root.getAsJsonObject("info").entrySet()) {
                INFO.put(new ResourceLocation(e.getKey()), TagParser.m_129359_(e.getValue().getAsString()));
            }
            for (var e : root.getAsJsonObject("publish").entrySet()) {
                PUBLISH.put(new ResourceLocation(e.getKey()), e.getValue().getAsBoolean());
            }
        } catch (Exception e) {
            // A failed sync is only logged, and the screen update below still runs with whatever
            // data is cached.
            PeldedorCore.LOGGER.warn("Bad preset library sync: {}", e.toString());
        }
        Minecraft mc = Minecraft.m_91087_();
        // An open library screen is refreshed in place. A new screen opens only when the server
        // set the open flag.
        if (mc.f_91080_ instanceof PresetLibraryScreen s) {
            s.onSync();
        } else if (open) {
            // An empty type means no specific type, and PresetClientTypes.context then returns an
            // empty context.
            ResourceLocation t = type.isEmpty() ? null : ResourceLocation.m_135820_(type);
            PresetLibraryScreen.open(mc.f_91080_, t, PresetClientTypes.context(t));
        }
    }

    private static void read(JsonObject root, String key, de.peldedor.core.preset.PresetScope scope, List<Preset> out) {
        // A missing section leaves the list empty, and each broken entry is skipped on its own.
        // The scope is set from the section the entry came from, whatever the JSON held.
        if (!root.has(key)) return;
        for (JsonElement e : root.getAsJsonArray(key)) {
            try {
                Preset p = de.peldedor.core.preset.PresetCodec.fromJson(e.getAsJsonObject());
                p.scope = scope;
                out.add(p);
            } catch (Exception ex) {
                PeldedorCore.LOGGER.warn("Skipping broken shared preset: {}", ex.toString());
            }
        }
    }

    public static void onResult(PresetLibrary.Action action, boolean ok, List<Component> lines) {
        Minecraft mc = Minecraft.m_91087_();
        // With the library screen open, the full result goes to it. Otherwise only the first line
        // is shown, green on success and red on failure, and it is skipped when f_91074_ is null
        // or there are no lines.
        if (mc.f_91080_ instanceof PresetLibraryScreen s) {
            s.onResult(action, ok, lines);
        } else if (mc.f_91074_ != null && !lines.isEmpty()) {
            mc.f_91074_.m_5661_(lines.get(0).m_6881_().m_130940_(
                    ok ? net.minecraft.ChatFormatting.GREEN : net.minecraft.ChatFormatting.RED), true);
        }
    }

    /**
     * Leaves pending untouched; the next page-0 chunk resets it.
     */
    public static void clear() {
        SHARED.clear();
        BUILTIN.clear();
        INFO.clear();
        PUBLISH.clear();
    }
}
