/*
 * Delivers one page of preset library data from server to client, with an open flag, the type id,
 * the page index and page count, handed unchanged to the client handler on the main thread.
 */
package de.peldedor.core.preset.net;

import de.peldedor.core.client.preset.ClientPresets;
import de.peldedor.core.preset.PresetStorage;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PresetSyncMessage(boolean open, String type, int page, int pages, byte[] data) {
    public static void encode(PresetSyncMessage m, FriendlyByteBuf buf) {
        buf.writeBoolean(m.open);
        buf.m_130072_(m.type, 256);
        // Page and page count are written as variable-length ints, page first.
        buf.m_130130_(m.page);
        buf.m_130130_(m.pages);
        buf.m_130087_(m.data);
    }

    public static PresetSyncMessage decode(FriendlyByteBuf buf) {
        // Arguments evaluate left to right, matching encode's order; the type keeps encode's 256
        // limit and the bytes share the 1,048,576-byte cap used by PresetActionMessage.
        return new PresetSyncMessage(buf.readBoolean(), buf.m_130136_(256),
                buf.m_130242_(), buf.m_130242_(),
                buf.m_130101_(PresetStorage.MAX_PRESET_BYTES * 2));
    }

    public static void handle(PresetSyncMessage m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPresets.onSync(m.open, m.type, m.page, m.pages, m.data)));
        ctx.get().setPacketHandled(true);
    }
}
