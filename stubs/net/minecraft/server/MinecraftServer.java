// Stand-in for the game's MinecraftServer, not the real class: a world folder, its data packs and
// the connected players, all in this process; there is no game world behind it.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer extends BlockableEventLoop {
    private final Path world;
    /** The connected players (the game's player list). */
    public final List<ServerPlayer> players = new ArrayList<>();

    /** Starts a server on the world folder. */
    public MinecraftServer(Path world) {
        this.world = world;
        ServerLifecycleHooks.handleServerAboutToStart(this);
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return world.resolve(resource.m_78187_()).normalize();
    }

    /** getResourceManager: the data of the world's data packs. */
    public ResourceManager m_177941_() {
        return new ResourceManager(world.resolve("datapacks"));
    }

    public void stop() {
        players.clear();
        dropAllTasks();
        ServerLifecycleHooks.handleServerStopped(this);
    }
}
