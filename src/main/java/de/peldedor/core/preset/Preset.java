package de.peldedor.core.preset;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The blob that import and export move. A preset is identified by the
 * {@link #type} its {@link #payload} belongs to.
 */
public final class Preset {

    /** Stable id: stays with the preset across renames, dies with a fork. */
    public String id = UUID.randomUUID().toString();

    /** What this preset is a preset *of*. */
    public ResourceLocation type;

    public String name = "";
    public String category = "";
    public String description = "";

    /** Sorting priority; cleared when the preset is published. */
    public boolean favourite;

    /** Position within its category. */
    public int order;

    public long created = System.currentTimeMillis();
    /**
     * Field initialisers run in order, so created is already set here and a new preset starts with
     * modified equal to created.
     */
    public long modified = created;

    public String author = "";

    public ItemStack icon = ItemStack.f_41583_;

    /** The type's own data. */
    public CompoundTag payload = new CompoundTag();

    /** Schema version of {@link #payload}. */
    public int payloadVersion = 1;

    /** Required mod ids mapped to their minimum versions, checked on import. */
    public Map<String, String> requires = new LinkedHashMap<>();

    /** Where this preset currently lives. Not part of the JSON form. */
    public transient PresetScope scope = PresetScope.PERSONAL;

    public Preset(ResourceLocation type) {
        this.type = type;
    }

    /** A deep-enough copy: same id, same scope knowledge. */
    public Preset copy() {
        Preset p = new Preset(type);
        // The copy keeps the id. Only fork() gives a new one.
        p.id = id;
        p.name = name;
        p.category = category;
        p.description = description;
        p.favourite = favourite;
        p.order = order;
        p.created = created;
        p.modified = modified;
        p.author = author;
        p.icon = icon.m_41777_();
        p.payload = payload.m_6426_();
        p.payloadVersion = payloadVersion;
        // This is a new map, so changing the copy's requirements leaves the original's untouched.
        p.requires = new LinkedHashMap<>(requires);
        p.scope = scope;
        return p;
    }

    /** The fork: a copy with a fresh id and fresh timestamps. */
    public Preset fork() {
        Preset p = copy();
        // The fresh id makes the fork a separate preset from its source. Both timestamps restart
        // at the fork time.
        p.id = UUID.randomUUID().toString();
        p.created = System.currentTimeMillis();
        p.modified = p.created;
        return p;
    }

    /** The name to show, with the usual fallback for unnamed presets. */
    public Component displayName() {
        // An empty name shows the kobasecore.preset.unnamed key instead of a blank label.
        return name.isEmpty() ? Component.m_237115_("kobasecore.preset.unnamed") : Component.m_237113_(name);
    }

    /** Convenience: the type instance this preset belongs to, if registered. */
    @Nullable
    public PresetType typeOrNull() {
        // Null when no type is registered under this id.
        return PresetTypes.get(type);
    }
}
