// Stand-in for Bukkit's BukkitTask.
package org.bukkit.scheduler;

import java.util.concurrent.FutureTask;

/**
 * Bukkit's BukkitTask is an interface; this stub is a FutureTask class.
 */
public class BukkitTask extends FutureTask<Void> {

    public final long tick;

    public BukkitTask(Runnable task, long tick) {
        super(task, null);
        this.tick = tick;
    }

    public void cancel() { cancel(false); }
}
