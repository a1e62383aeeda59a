// Stand-in for Minecraft's BlockableEventLoop: work handed to a side (received messages) waits in its queue
// until that side runs it.
package net.minecraft.util.thread;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

public abstract class BlockableEventLoop implements Executor {
    private final Deque<Runnable> tasks = new ArrayDeque<>();

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs queued work until none is left; true when something ran. */
    public boolean runAllTasks() {
        boolean ran = false;
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
            ran = true;
        }
        return ran;
    }

    protected void dropAllTasks() {
        tasks.clear();
    }
}
