/*
 * Sets up the mod's lock-sync network channel and keeps each client's copy of the server's config
 * locks up to date. The constructor registers LocksMessage as a server-to-client packet. It adds a
 * login listener that sends every joining player one message per PeldedorConfig, and it registers
 * the preset library. On the client only, it clears ServerLocks on logout and runs CoreClient
 * setup. broadcastLocks resends one config's locks to all players through the server's task queue.
 */
package de.peldedor.core;

import com.mojang.logging.LogUtils;

import de.peldedor.core.config.PeldedorConfig;
import de.peldedor.core.config.ServerLocks;
import de.peldedor.core.network.LocksMessage;
import de.peldedor.core.preset.PresetLibrary;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

@Mod(PeldedorCore.MOD_ID)
public class PeldedorCore {
    public static final String MOD_ID = "kobasecore";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Both version predicates below accept this value, the absent-channel version or
     * ACCEPTVANILLA, so a connection is not refused when the other side lacks this channel.
     */
    private static final String PROTOCOL = "1";

    /** Shared channel for lock-state sync between server and client. */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MOD_ID, "sync"),
            () -> PROTOCOL,
            v -> PROTOCOL.equals(v) || NetworkRegistry.ABSENT.version().equals(v) || NetworkRegistry.ACCEPTVANILLA.equals(v),
            v -> PROTOCOL.equals(v) || NetworkRegistry.ABSENT.version().equals(v) || NetworkRegistry.ACCEPTVANILLA.equals(v));

    public PeldedorCore() {
        // Discriminator 0 with the direction fixed to PLAY_TO_CLIENT, so this message is only ever
        // sent from server to client.
        CHANNEL.registerMessage(0, LocksMessage.class, LocksMessage::encode, LocksMessage::decode, LocksMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        MinecraftForge.EVENT_BUS.addListener(PeldedorCore::onPlayerLoggedIn);
        PresetLibrary.register();

        net.minecraftforge.eventbus.api.IEventBus modBus =
                net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus();
        // The nested supplier keeps the client-only event and CoreClient classes from being loaded
        // on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // drop synced server-lock snapshots the moment you leave a server
            MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut e) -> ServerLocks.clear());
            de.peldedor.core.client.preset.CoreClient.init(modBus);
        });
    }

    private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer entities get the snapshot, addressed to that player alone, with one
        // LocksMessage per registered config.
        if (event.getEntity() instanceof ServerPlayer player) {
            for (PeldedorConfig config : PeldedorConfig.all()) {
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new LocksMessage(config.modId(), config.currentLocks()));
            }
        }
    }

    /** Pushes the current lock state of a config to all connected clients (run scheduled on the server thread). */
    public static void broadcastLocks(PeldedorConfig config) {
        // With no running server the current server is null and nothing is sent.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            // Scheduling through execute lets callers on any thread trigger the broadcast while
            // the send itself happens on the server thread.
            server.execute(() -> CHANNEL.send(PacketDistributor.ALL.noArg(),
                    new LocksMessage(config.modId(), config.currentLocks())));
        }
    }
}
