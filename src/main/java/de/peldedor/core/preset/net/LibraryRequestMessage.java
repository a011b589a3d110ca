/*
 * Carries a preset type id as text from client to server, where the library is asked on the server
 * thread to send that player its presets.
 */
package de.peldedor.core.preset.net;

import de.peldedor.core.preset.PresetLibrary;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: "send me the preset library for this type". */
public record LibraryRequestMessage(String type) {
    public static void encode(LibraryRequestMessage m, FriendlyByteBuf buf) {
        // Encode and decode use the same 256 limit, so the two must change together.
        buf.m_130072_(m.type, 256);
    }

    public static LibraryRequestMessage decode(FriendlyByteBuf buf) {
        return new LibraryRequestMessage(buf.m_130136_(256));
    }

    public static void handle(LibraryRequestMessage m, Supplier<NetworkEvent.Context> ctx) {
        // The sender is read before the work is queued; when there is no player sender, nothing is
        // sent.
        ServerPlayer player = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            if (player != null) {
                // An empty type string is passed on as null instead of being parsed as an id.
                PresetLibrary.sendLibrary(player, m.type.isEmpty() ? null
                        : ResourceLocation.m_135820_(m.type), false);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
