// Stand-in for Forge's NetworkEvent, not the real class: only the handler context.
package net.minecraftforge.network;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        @Nullable private final ServerPlayer sender;
        private boolean handled;

        public Context(@Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player on the server; null on the client. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        /** Queues the work for the main thread of the receiving side. */
        public void enqueueWork(Runnable work) {
            if (sender != null) sender.f_8924_.execute(work);
            else Minecraft.m_91087_().execute(work);
        }

        public void setPacketHandled(boolean handled) {
            this.handled = handled;
        }
    }
}
