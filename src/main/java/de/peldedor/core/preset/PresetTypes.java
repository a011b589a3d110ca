/*
 * Keeps every registered preset type keyed by its id, in registration order, so types can be
 * looked up by id or walked as a whole.
 */
package de.peldedor.core.preset;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * Registry of known preset types. Synchronized so that types may be registered
 * from several threads.
 */
public final class PresetTypes {
    private PresetTypes() {}

    private static final Map<ResourceLocation, PresetType> TYPES =
            Collections.synchronizedMap(new LinkedHashMap<>());

    public static <T extends PresetType> T register(T type) {
        // Registering another type with the same id replaces the earlier one, while the entry
        // keeps its original place in the iteration order.
        TYPES.put(type.id, type);
        return type;
    }

    @Nullable
    public static PresetType get(@Nullable ResourceLocation id) {
        // A null id returns null without touching the map.
        return id == null ? null : TYPES.get(id);
    }

    public static Collection<PresetType> all() {
        return TYPES.values();
    }
}
