package de.peldedor.core.network;

import de.peldedor.core.config.ServerLocks;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the locked options of one mod's config; the handler acts only on the client dist. */
public record LocksMessage(String modId, Set<String> locks) {
    public static void encode(LocksMessage m, FriendlyByteBuf buf) {
        // The 256-character limits must match the ones in decode.
        buf.m_130072_(m.modId, 256);
        buf.m_236828_(m.locks, (b, option) -> b.m_130072_(option, 256));
    }

    public static LocksMessage decode(FriendlyByteBuf buf) {
        return new LocksMessage(buf.m_130136_(256), new LinkedHashSet<>(buf.m_236845_(b -> b.m_130136_(256))));
    }

    public static void handle(LocksMessage m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ServerLocks.set(m.modId, m.locks)));
        ctx.get().setPacketHandled(true);
    }
}
