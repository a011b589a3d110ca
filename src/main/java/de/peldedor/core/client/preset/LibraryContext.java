package de.peldedor.core.client.preset;

import de.peldedor.core.preset.Preset;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;

/**
 * Hooks a preset panel registers (see {@link PresetClientTypes}) so the library
 * learns how to interact with it: read current settings, apply a preset to it,
 * and what its panel takes as creation options. Runs on the client.
 */
public final class LibraryContext {

    /** Snapshot the panel's current settings into a preset, or null. */
    @Nullable public Supplier<Preset> saveCurrent;
    /** Apply a preset to the open panel. */
    @Nullable public Consumer<Preset> applyLocal;
    /** Options the panel accepts when applying a preset. */
    public CompoundTag applyOptions = new CompoundTag();
    /** Options for creating a preset from the panel. */
    public CompoundTag createOptions = new CompoundTag();

    /**
     * Always a new instance with null hooks and empty option tags, so changing it affects no other
     * caller.
     */
    public static LibraryContext empty() {
        return new LibraryContext();
    }
}
