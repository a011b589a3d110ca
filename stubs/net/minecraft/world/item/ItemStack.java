// Stand-in for the game's ItemStack, not the real class: an item id and a count, without the
// game's item registry.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class ItemStack {
    private static final ResourceLocation AIR = new ResourceLocation("minecraft", "air");
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(AIR, 0);

    private final ResourceLocation item;
    private final int count;

    public ItemStack(ResourceLocation item, int count) {
        this.item = item;
        this.count = count;
    }

    /** The item's id. */
    public ResourceLocation item() {
        return item;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return count <= 0 || item.equals(AIR);
    }

    /** copy */
    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count);
    }

    /** save: writes id and Count into the tag. */
    public CompoundTag m_41739_(CompoundTag tag) {
        tag.m_128359_("id", item.toString());
        tag.m_128344_("Count", (byte) count);
        return tag;
    }

    /** of: reads id and Count back; an unknown id gives EMPTY. */
    public static ItemStack m_41712_(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        return id == null ? f_41583_ : new ItemStack(id, tag.m_128445_("Count"));
    }

    /** getTooltipLines: the item's name first. */
    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        return List.of(Component.m_237115_("item." + item.m_135827_() + "." + item.m_135815_()));
    }
}
