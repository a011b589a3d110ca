// Stand-in for the game's BlockableEventLoop, not the real class: the task queue of a main
// thread (the client's or the server's), run between ticks.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BlockableEventLoop {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Queues the task for this thread, which runs it in {@link #runAllTasks()}. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** What the thread does between ticks; false when there was nothing to run. */
    public boolean runAllTasks() {
        boolean ran = false;
        for (Runnable task; (task = tasks.poll()) != null; ran = true) task.run();
        return ran;
    }

    /** Drops what is still queued. */
    protected void dropAllTasks() {
        tasks.clear();
    }
}
