// Stand-in for Minecraft's BlockableEventLoop: tasks handed to it wait in a queue until its main thread runs them.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public abstract class BlockableEventLoop implements Executor {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    @Override
    public void execute(Runnable task) {
        // Always queues, even when called from the loop's own thread, unlike Minecraft, which runs
        // the task at once there.
        tasks.add(task);
    }

    public void runAllTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }
}
