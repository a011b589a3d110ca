// Stand-in for the game's TagParser, not the real class: SNBT through adventure-nbt.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.kyori.adventure.nbt.TagStringIO;

public final class TagParser {
    private TagParser() {
    }

    /** parseTag */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        try {
            return new CompoundTag(TagStringIO.get().asCompound(text));
        } catch (Exception e) {
            throw new CommandSyntaxException("Bad SNBT: " + text, e);
        }
    }
}
