// Stand-in for the game's ServerPlayer, not the real class: a named player with a permission
// level and the server end of its connection.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** connection; null until the player is connected. */
    @Nullable public ServerGamePacketListenerImpl f_8906_;
    /** server */
    public final MinecraftServer f_8924_;
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, GameProfile profile, int permissionLevel) {
        super(profile);
        this.f_8924_ = server;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermissions: the player's op level reaches the asked one. */
    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        // a server player's messages would travel to its client; none of the code sends one
    }
}
