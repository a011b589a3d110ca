/*
 * Carries a library action, a serialized preset as bytes and an options tag from client to server,
 * where the sending player's action is handed to the library on the server thread.
 */
package de.peldedor.core.preset.net;

import de.peldedor.core.preset.PresetLibrary;
import de.peldedor.core.preset.PresetStorage;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: a preset library action. */
public record PresetActionMessage(PresetLibrary.Action action, byte[] preset, CompoundTag options) {
    /**
     * Decode reads the fields back in exactly this order: action, bytes, options.
     */
    public static void encode(PresetActionMessage m, FriendlyByteBuf buf) {
        buf.m_130068_(m.action);
        buf.m_130087_(m.preset);
        buf.m_130079_(m.options);
    }

    public static PresetActionMessage decode(FriendlyByteBuf buf) {
        PresetLibrary.Action action = buf.m_130066_(PresetLibrary.Action.class);
        // Byte payloads are capped at twice MAX_PRESET_BYTES, so 2 × 512 × 1024 = 1,048,576 bytes.
        byte[] data = buf.m_130101_(PresetStorage.MAX_PRESET_BYTES * 2);
        CompoundTag opt = buf.m_130260_();
        // A missing options tag becomes an empty one, so the library never receives null options.
        return new PresetActionMessage(action, data, opt == null ? new CompoundTag() : opt);
    }

    public static void handle(PresetActionMessage m, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            // Messages without a player sender are dropped.
            if (player != null) PresetLibrary.handleAction(player, m.action, m.preset, m.options);
        });
        ctx.get().setPacketHandled(true);
    }
}
