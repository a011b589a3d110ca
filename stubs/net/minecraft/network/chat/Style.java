// Stand-in for the game's Style, not the real class: only a text colour.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

public record Style(@Nullable ChatFormatting formatting) {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null);
}
