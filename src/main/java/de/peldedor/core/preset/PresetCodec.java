/*
 * Converts presets between objects, a versioned JSON form and a one-line share code, and validates
 * what comes in. toJson and fromJson map one preset to one JSON object, with payload and icon
 * stored as SNBT strings. toJsonString wraps a list in a {format, presets} container, and
 * toShareString gzips the compact container and base64url-encodes it behind RKD1:. importText
 * accepts any of these forms, converts each entry with fromJson, and keeps it only if check finds
 * no problem under the fatal key prefix. PresetLibrary.act runs the same check before acting.
 */
package de.peldedor.core.preset;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

/**
 * The JSON form of presets: a container of preset objects, each carrying its
 * payload as an SNBT string, plus the gzipped base64url share code
 * ({@code RKD1:}).
 */
public final class PresetCodec {

    /**
     * Highest format this code writes and reads; the container and every preset object carry it,
     * and fromJson and importText reject larger values as a newer format.
     */
    public static final int FORMAT = 1;
    /**
     * Prefix of the current share code; importText treats any other text that starts with RKD and
     * has a colon as a newer share format.
     */
    public static final String STRING_PREFIX = "RKD1:";

    /** Pretty-printing gson, for readable output. */
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private static final Gson COMPACT = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Translation-key prefix that marks a problem which drops the entry; isFatal tests keys
     * against it, so the fatal keys used in check must keep this prefix.
     */
    private static final String FATAL = "kobasecore.preset.import.fatal";

    private PresetCodec() {}

    // --- Preset <-> JSON ------------------------------------------------------------------

    public static JsonObject toJson(Preset p) {
        JsonObject o = new JsonObject();
        o.addProperty("format", FORMAT);
        o.addProperty("id", p.id);
        o.addProperty("type", p.type.toString());
        o.addProperty("name", p.name);
        o.addProperty("category", p.category);
        // An empty description is left out; the str fallback in fromJson turns the missing key
        // back into an empty string.
        if (!p.description.isEmpty()) {
            o.addProperty("description", p.description);
        }
        o.addProperty("favourite", p.favourite);
        o.addProperty("order", p.order);
        o.addProperty("created", p.created);
        o.addProperty("modified", p.modified);
        o.addProperty("author", p.author);
        // The icon is only written when p.icon.m_41619_() is false; without the key, fromJson
        // keeps the default icon from the Preset constructor.
        if (!p.icon.m_41619_()) {
            o.addProperty("icon", p.icon.m_41739_(new CompoundTag()).toString());
        }
        o.addProperty("payload", p.payload.toString());
        o.addProperty("payload_version", p.payloadVersion);
        JsonObject req = new JsonObject();
        p.requires.forEach(req::addProperty);
        o.add("requires", req);
        return o;
    }

    /** @throws Exception for {@code broken:} blobs (bad type, unparsable payload, ...). */
    public static Preset fromJson(JsonObject o) throws Exception {
        int format = o.has("format") ? o.get("format").getAsInt() : 1;
        if (format > FORMAT) throw new NewerFormatException(format);

        // A missing type key makes get return null and getAsString throw, which importText reports
        // as a broken entry.
        ResourceLocation type = ResourceLocation.m_135820_(o.get("type").getAsString());
        if (type == null) throw new IllegalArgumentException("bad type");

        Preset p = new Preset(type);
        if (o.has("id")) p.id = o.get("id").getAsString();
        p.name = str(o, "name");
        p.category = str(o, "category");
        p.description = str(o, "description");
        p.favourite = o.has("favourite") && o.get("favourite").getAsBoolean();
        p.order = o.has("order") ? o.get("order").getAsInt() : 0;
        // Missing timestamps fall back to now, and a missing modified copies created.
        p.created = o.has("created") ? o.get("created").getAsLong() : System.currentTimeMillis();
        p.modified = o.has("modified") ? o.get("modified").getAsLong() : p.created;
        p.author = str(o, "author");
        if (o.has("icon") && !o.get("icon").getAsString().isEmpty()) {
            p.icon = ItemStack.m_41712_(TagParser.m_129359_(o.get("icon").getAsString()));
        }
        // An unparsable payload or icon string makes TagParser throw, which rejects the whole
        // entry as broken rather than importing it without data.
        p.payload = o.has("payload") ? TagParser.m_129359_(o.get("payload").getAsString()) : new CompoundTag();
        p.payloadVersion = o.has("payload_version") ? o.get("payload_version").getAsInt() : 1;
        // A requires value that is not an object is ignored; a version inside it that is not a
        // primitive throws and marks the entry broken.
        if (o.has("requires") && o.get("requires").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("requires").entrySet()) {
                p.requires.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return p;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A blob from a newer schema: {@code kobasecore.preset.import.newer_format}. */
    public static final class NewerFormatException extends Exception {
        /**
         * Thrown only by fromJson; importText catches it before the general Exception handler, so
         * the player sees newer_format instead of broken.
         */
        public NewerFormatException(int format) {
            super("format " + format);
        }
    }

    // --- containers -----------------------------------------------------------------------

    /** Builds the {@code {format, presets: [...]}} container. */
    public static String toJsonString(List<Preset> presets, boolean pretty) {
        JsonObject root = new JsonObject();
        root.addProperty("format", FORMAT);
        JsonArray arr = new JsonArray();
        presets.forEach(p -> arr.add(toJson(p)));
        root.add("presets", arr);
        return (pretty ? GSON : COMPACT).toJson(root);
    }

    /** The share code: {@code RKD1:} + base64url(gzip(container)). Always one line. */
    public static String toShareString(List<Preset> presets) {
        // The URL-safe alphabet without padding avoids '+', '/' and '=', and importText strips
        // whitespace before decoding, so a code that gets wrapped still reads back.
        return STRING_PREFIX + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(gzip(toJsonString(presets, false)));
    }

    public static byte[] gzip(String s) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Closing the stream before toByteArray writes the gzip trailer; reading bos inside
            // the try would return truncated data.
            try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
                gz.write(s.getBytes(StandardCharsets.UTF_8));
            }
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e); // ByteArrayOutputStream can't fail
        }
    }

    public static String gunzip(byte[] data) throws IOException {
        // Reads the whole inflated stream into one UTF-8 string; input that is not gzip data
        // throws an IOException, which importText reports as unreadable.
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return new String(gz.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // --- reading --------------------------------------------------------------------------

    /**
     * Everything a blob can decay into, already checked ({@link #check}).
     *
     * @param presets entries that passed every check — importable
     * @param problems one line per problem found
     */
    public record ImportResult(List<Preset> presets, List<Component> problems) {}

    /**
     * Decodes any accepted form (container, bare JSON object, share string) and
     * runs every entry through {@link #check}.
     */
    public static ImportResult importText(String text) {
        List<Preset> ok = new ArrayList<>();
        List<Component> problems = new ArrayList<>();

        String t = text == null ? "" : text.trim();
        String json;
        try {
            if (t.startsWith(STRING_PREFIX)) {
                // Whitespace is removed from the code part before base64url decoding, so line
                // breaks added while pasting do no harm.
                json = gunzip(Base64.getUrlDecoder().decode(t.substring(STRING_PREFIX.length()).replaceAll("\\s", "")));
            } else if (t.startsWith("RKD") && t.indexOf(':') > 0) {
                problems.add(Component.m_237115_("kobasecore.preset.import.newer_format")); // RKD2: and up
                return new ImportResult(ok, problems);
            } else {
                json = t;
            }
        } catch (Exception e) {
            problems.add(Component.m_237115_("kobasecore.preset.import.unreadable"));
            return new ImportResult(ok, problems);
        }

        JsonElement root;
        try {
            root = JsonParser.parseString(json);
        } catch (Exception e) {
            problems.add(Component.m_237115_("kobasecore.preset.import.unreadable"));
            return new ImportResult(ok, problems);
        }

        List<JsonObject> objects = new ArrayList<>();
        // An object with a presets key is a container; an object without it is taken as a single
        // bare preset.
        if (root.isJsonObject() && root.getAsJsonObject().has("presets")) {
            JsonObject r = root.getAsJsonObject();
            // The container format is checked before any entry, so a newer container yields one
            // newer_format line and no presets.
            if (r.has("format") && r.get("format").getAsInt() > FORMAT) {
                problems.add(Component.m_237115_("kobasecore.preset.import.newer_format"));
                return new ImportResult(ok, problems);
            }
            if (!r.get("presets").isJsonArray()) {
                problems.add(Component.m_237115_("kobasecore.preset.import.unreadable"));
                return new ImportResult(ok, problems);
            }
            // Array elements that are not objects are skipped without a problem line.
            r.getAsJsonArray("presets").forEach(e -> {
                if (e.isJsonObject()) objects.add(e.getAsJsonObject());
            });
        } else if (root.isJsonObject()) {
            objects.add(root.getAsJsonObject());
        } else {
            // Arrays and primitives at the top level are unreadable; objects stays empty, so the
            // loop below does nothing.
            problems.add(Component.m_237115_("kobasecore.preset.import.unreadable"));
        }

        // Entries are handled one at a time, so a broken or newer entry adds its own line and the
        // others still import.
        for (JsonObject o : objects) {
            Preset p;
            try {
                p = fromJson(o);
            } catch (NewerFormatException e) {
                problems.add(Component.m_237115_("kobasecore.preset.import.newer_format"));
                continue;
            } catch (Exception e) {
                problems.add(Component.m_237110_("kobasecore.preset.import.broken",
                        o.has("name") ? o.get("name").getAsString() : "?"));
                continue;
            }
            List<Component> issues = check(p);
            // Every issue is reported, but only fatal ones drop the entry; an older_mod hint alone
            // keeps it in ok.
            boolean fatal = issues.stream().anyMatch(PresetCodec::isFatal);
            problems.addAll(issues);
            if (!fatal) ok.add(p);
        }
        return new ImportResult(ok, problems);
    }

    /**
     * True only for translatable components whose key starts with the fatal prefix; literal
     * components never count.
     */
    private static boolean isFatal(Component c) {
        return c.m_214077_() instanceof TranslatableContents t
                && t.m_237508_().startsWith(FATAL);
    }

    /**
     * Shared validation: unknown type, missing mods and newer payload versions
     * are fatal (the entry is dropped), older mod versions are hints (entry kept).
     */
    public static List<Component> check(Preset p) {
        List<Component> out = new ArrayList<>();
        PresetType type = PresetTypes.get(p.type);
        if (type == null) {
            out.add(Component.m_237110_("kobasecore.preset.import.fatal.unknown_type", p.displayName(), p.type.toString()));
            return out;
        }
        for (Map.Entry<String, String> e : p.requires.entrySet()) {
            // Without a ModList, every required mod counts as missing, which is fatal.
            ModContainer mod = ModList.get() == null ? null : ModList.get().getModContainerById(e.getKey()).orElse(null);
            if (mod == null) {
                out.add(Component.m_237110_("kobasecore.preset.import.fatal.missing_mod", p.displayName(), e.getKey()));
                continue;
            }
            try {
                // Example: a requirement of 1.2.0 with 1.1.5 installed compares below zero and
                // adds the non-fatal older_mod hint; 1.2.0 or later adds nothing.
                if (mod.getModInfo().getVersion().compareTo(new DefaultArtifactVersion(e.getValue())) < 0) {
                    out.add(Component.m_237110_("kobasecore.preset.import.older_mod", p.displayName(),
                            e.getKey(), e.getValue(), mod.getModInfo().getVersion().toString()));
                }
            } catch (RuntimeException ignored) {
                // unparsable version string -> no hint, not a crash
            }
        }
        // Example: a preset with payloadVersion 3 against a type at 2 is fatal; equal or lower
        // versions pass.
        if (p.payloadVersion > type.payloadVersion()) {
            out.add(Component.m_237110_("kobasecore.preset.import.fatal.newer_payload", p.displayName()));
        }
        return out;
    }
}
