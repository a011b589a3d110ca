// Stand-in for the game's LocalPlayer, not the real class: keeps what is shown to the player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** The message over the hotbar, and the last chat line. */
    @Nullable public Component actionBar;
    @Nullable public Component chat;

    public LocalPlayer(GameProfile profile) {
        super(profile);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) this.actionBar = message;
        else this.chat = message;
    }
}
