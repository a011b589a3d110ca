// Stand-in for Forge's SimpleChannel, not the real class: each message is encoded with its
// index into a buffer, decoded on the other end and handed to its handler there.
package net.minecraftforge.network.simple;

import com.mojang.logging.LogUtils;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        Message<M> m = new Message<>(index, type, encoder, decoder, handler, direction);
        byIndex.put(index, m);
        byType.put(type, m);
    }

    /** True where the other end of the connection registered this channel. */
    public boolean isRemotePresent(Connection connection) {
        return connection.remoteChannels.contains(name);
    }

    public void send(PacketDistributor.PacketTarget target, Object msg) {
        for (ServerPlayer player : target.players()) {
            if (player.f_8906_ != null) deliver(player.f_8906_.f_9742_, msg, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    public void sendToServer(Object msg) {
        ClientPacketListener listener = Minecraft.m_91087_().m_91403_();
        if (listener != null) deliver(listener.m_104910_(), msg, NetworkDirection.PLAY_TO_SERVER);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(Connection from, Object msg, NetworkDirection direction) {
        Connection to = from.peer;
        if (to == null || !isRemotePresent(from)) return;
        Message<M> out = (Message<M>) byType.get(msg.getClass());
        // No packet leaves the process: the stub encodes into a buffer, decodes it at once and
        // runs the handler on the sending thread, while Forge sends it over the network and hands
        // it to the receiving side's network thread.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(out.index);
        out.encoder.accept((M) msg, buf);

        Message<Object> in = (Message<Object>) byIndex.get((int) buf.readUnsignedByte());
        if (in.direction.isPresent() && in.direction.get() != direction) {
            LogUtils.getLogger().warn("Dropped {} on {}: it may not travel {}", in.type.getSimpleName(), name, direction);
            return;
        }
        NetworkEvent.Context ctx = new NetworkEvent.Context(to.player);
        in.handler.accept(in.decoder.apply(buf), () -> ctx);
    }
}
