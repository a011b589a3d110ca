package de.peldedor.core.preset;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Describes one category of presets: identity, payload version and apply/create hooks.
 * Register instances in {@link PresetTypes}.
 */
public abstract class PresetType {
    public final ResourceLocation id;

    protected PresetType(ResourceLocation id) {
        this.id = id;
    }

    /** Schema version of the preset payload; bump on incompatible changes. */
    public int payloadVersion() {
        return 1;
    }

    /** Human readable category name (default: derived from the id). */
    public Component displayName() {
        // Translation key built from the id, e.g. "mymod:tree" gives "preset_type.mymod.tree".
        return Component.m_237115_("preset_type." + id.m_135827_() + "." + id.m_135815_());
    }

    /** Item shown in the tree; default = the preset's own icon. */
    public ItemStack icon(Preset preset) {
        return preset.icon;
    }

    // ---- action availability ----
    /** True if a preset can create/spawn its content in the world. */
    public boolean canCreate() {
        // Keep this in step with create, because the default create only returns a not_supported
        // failure.
        return false;
    }

    /** True if a preset can apply configuration to a selected target. */
    public boolean canApply() {
        // Keep this in step with apply, because the default apply only returns a not_supported
        // failure.
        return false;
    }

    public Component createLabel() {
        return Component.m_237115_("kobasecore.preset.create");
    }

    public Component applyLabel() {
        return Component.m_237115_("kobasecore.preset.apply");
    }

    /** Upper bound a creator may pick in the spawn dialog. */
    public int maxCreateCount(Preset preset, CompoundTag clientInfo) {
        // By default only a single instance can be created.
        return 1;
    }

    /** Server-side validation of a preset for the given player. */
    public List<Component> validate(ServerPlayer player, Preset preset) {
        // The default reports no messages for any preset.
        return List.of();
    }

    /** Spawn content into the world. */
    public PresetResult create(ServerPlayer player, Preset preset, CompoundTag options) {
        return PresetResult.fail(Component.m_237115_("kobasecore.preset.not_supported"));
    }

    /** Apply configuration to the context target. Must validate target/requirements itself. */
    public PresetResult apply(ServerPlayer player, Preset preset, CompoundTag options) {
        return PresetResult.fail(Component.m_237115_("kobasecore.preset.not_supported"));
    }

    /** Who may add presets of this type to the shared library. Default: operators. */
    public boolean canPublish(ServerPlayer player) {
        return player.m_20310_(2);
    }

    /** Snapshot sent to the client for gating UI and tooltips. */
    public CompoundTag clientInfo(ServerPlayer player) {
        // The default sends an empty tag.
        return new CompoundTag();
    }

    /** Preview lines for the dialog. */
    public List<Component> describe(Player player, Preset preset, CompoundTag clientInfo) {
        return List.of();
    }
}
