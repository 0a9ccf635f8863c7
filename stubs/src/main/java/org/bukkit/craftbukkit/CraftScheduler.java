/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.craftbukkit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Runs asynchronous tasks on a pool of daemon threads, and a later task there once its delay in ticks of 50 ms has passed. */
public final class CraftScheduler implements BukkitScheduler {
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Craft Scheduler Thread");
        thread.setDaemon(true);
        return thread;
    });
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Craft Scheduler Timer");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger ids = new AtomicInteger();

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        int id = ids.incrementAndGet();
        pool.submit(() -> {
            try {
                task.run();
            } catch (Throwable error) {
                plugin.getLogger().log(Level.WARNING, "Plugin " + plugin.getName() + " generated an exception while executing task " + id, error);
            }
        });
        return new BukkitTask() {};
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        timer.schedule(() -> runTaskAsynchronously(plugin, task), delay * 50, TimeUnit.MILLISECONDS);
        return new BukkitTask() {};
    }
}
