// Stand-in for the game's ServerGamePacketListenerImpl, not the real class.
package net.minecraft.server.network;

import net.minecraft.network.Connection;

public class ServerGamePacketListenerImpl {
    /** connection */
    public final Connection f_9742_;

    public ServerGamePacketListenerImpl(Connection connection) {
        this.f_9742_ = connection;
    }
}
