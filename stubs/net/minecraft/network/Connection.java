// Stand-in for the game's Connection, not the real class: one end of an in-process link
// between the stand-in client and server.
package net.minecraft.network;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class Connection {
    /** The channels that the other end registered. */
    public final Set<ResourceLocation> remoteChannels;
    /** The other end; null when nothing is behind it. */
    @Nullable public Connection peer;
    /** The player this end belongs to on the server side; null on the client's end. */
    @Nullable public ServerPlayer player;

    public Connection(Set<ResourceLocation> remoteChannels) {
        this.remoteChannels = remoteChannels;
    }
}
