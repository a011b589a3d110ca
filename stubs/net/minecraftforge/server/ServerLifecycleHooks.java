// Stand-in for Forge's ServerLifecycleHooks, not the real class.
package net.minecraftforge.server;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    @Nullable private static MinecraftServer current;

    private ServerLifecycleHooks() {
    }

    @Nullable
    public static MinecraftServer getCurrentServer() {
        return current;
    }

    public static void handleServerAboutToStart(MinecraftServer server) {
        // This stub only records the server; Forge's hook also does server setup.
        current = server;
    }

    public static void handleServerStopped(MinecraftServer server) {
        if (current == server) current = null;
    }
}
