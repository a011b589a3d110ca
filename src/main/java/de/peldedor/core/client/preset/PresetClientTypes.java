/*
 * Maps each preset type to a preview renderer and to a factory for its panel hooks. Registering a
 * type again replaces its earlier entry.
 */
package de.peldedor.core.client.preset;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** Client-side registry of previews and panel contexts for preset types. */
public final class PresetClientTypes {

    private static final Map<ResourceLocation, PresetPreview> PREVIEWS = new HashMap<>();
    private static final Map<ResourceLocation, Supplier<LibraryContext>> CONTEXTS = new HashMap<>();

    private PresetClientTypes() {
    }

    public static void registerPreview(ResourceLocation type, PresetPreview preview) {
        PREVIEWS.put(type, preview);
    }

    /** Supplies the panel hooks for {@code type}. */
    public static void registerContext(ResourceLocation type, Supplier<LibraryContext> context) {
        CONTEXTS.put(type, context);
    }

    @Nullable
    public static PresetPreview preview(ResourceLocation type) {
        // Null for a type with no registered preview.
        return PREVIEWS.get(type);
    }

    public static LibraryContext context(@Nullable ResourceLocation type) {
        Supplier<LibraryContext> s = type == null ? null : CONTEXTS.get(type);
        // The supplier runs on every call, so each lookup gets its own context, and a null or
        // unregistered type gets an empty one.
        return s == null ? LibraryContext.empty() : s.get();
    }
}
