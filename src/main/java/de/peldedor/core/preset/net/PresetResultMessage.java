/*
 * Carries the outcome of a library action from server to client: which action, whether it
 * succeeded, and the message lines to show.
 */
package de.peldedor.core.preset.net;

import de.peldedor.core.client.preset.ClientPresets;
import de.peldedor.core.preset.PresetLibrary;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: action result with message lines. */
public record PresetResultMessage(PresetLibrary.Action action, boolean ok,
        List<Component> lines) {
    public static void encode(PresetResultMessage m, FriendlyByteBuf buf) {
        buf.m_130068_(m.action);
        buf.writeBoolean(m.ok);
        // The lines go out as a counted list of components, which decode rebuilds in the same
        // order.
        buf.m_236828_(m.lines, (b, c) -> b.m_130083_(c));
    }

    public static PresetResultMessage decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the action, the flag and the
        // lines are read in the order encode wrote them.
        return new PresetResultMessage(buf.m_130066_(PresetLibrary.Action.class), buf.readBoolean(),
                buf.m_236845_(FriendlyByteBuf::m_130238_));
    }

    public static void handle(PresetResultMessage m, Supplier<NetworkEvent.Context> ctx) {
        // The callback only runs on the client dist; elsewhere the queued work does nothing.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPresets.onResult(m.action, m.ok, m.lines)));
        ctx.get().setPacketHandled(true);
    }
}
