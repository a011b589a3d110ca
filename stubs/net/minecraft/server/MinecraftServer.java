// Stand-in for the game's MinecraftServer, not the real class: a world folder, its data packs and
// the connected players, all in this process; there is no game world behind it.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Path world;
    /** The connected players (the game's player list). */
    public final List<ServerPlayer> players = new ArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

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

    /** Queues the task for the server thread, which runs it in {@link #runAllTasks()}. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** What the server thread does between ticks; false when there was nothing to run. */
    public boolean runAllTasks() {
        boolean ran = false;
        for (Runnable task; (task = tasks.poll()) != null; ran = true) task.run();
        return ran;
    }

    public void stop() {
        players.clear();
        tasks.clear();
        ServerLifecycleHooks.handleServerStopped(this);
    }
}
