package de.peldedor.core.client.preset;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;

/**
 * Client-only setup, reached from PeldedorCore only on the client dist.
 */
public final class CoreClient {

    /** Opens the server preset library from anywhere (unbound by default). */
    public static final KeyMapping OPEN_LIBRARY = new KeyMapping("key.kobasecore.library",
            com.mojang.blaze3d.platform.InputConstants.f_84822_.m_84873_(), "key.categories.kobasecore");

    private CoreClient() {
    }

    public static void init(net.minecraftforge.eventbus.api.IEventBus modBus) {
        // Key mappings go on the mod bus. Logout and tick listeners go on the Forge bus.
        modBus.addListener((net.minecraftforge.client.event.RegisterKeyMappingsEvent e) -> e.register(OPEN_LIBRARY));
        // drop synced server presets the moment you leave
        MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut e) -> ClientPresets.clear());
        MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.event.TickEvent.ClientTickEvent e) -> {
            // Runs once per tick, in the END phase only.
            if (e.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            // Loops until m_90859_ returns false. The library opens only with a player present and
            // no screen showing, so it never replaces an open screen.
            while (OPEN_LIBRARY.m_90859_()) {
                if (mc.f_91074_ != null && mc.f_91080_ == null) {
                    PresetLibraryScreen.open(null, null, LibraryContext.empty());
                }
            }
        });
    }
}
