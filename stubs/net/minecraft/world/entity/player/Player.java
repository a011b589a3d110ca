// Stand-in for the game's Player, not the real class.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;

public abstract class Player {
    private final GameProfile profile;

    protected Player(GameProfile profile) {
        this.profile = profile;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return profile;
    }

    /** hasPermissions (Entity's): a plain entity has none. */
    public boolean m_20310_(int level) {
        return false;
    }

    /** displayClientMessage */
    public abstract void m_5661_(Component message, boolean actionBar);
}
