// Stand-in for the Bukkit API: runs every due task, async ones too, in the ticking thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<BukkitTask>();
    private long tick;

    public BukkitTask runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        return runTaskTimerAsynchronously(plugin, task, delay, 0);
    }

    public BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, tick + Math.max(delay, 1), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /**
     * Bukkit has no such method; tasks here run only when this is called, one tick per call.
     */
    public void tick() {
        tick++;
        for (BukkitTask scheduled : new ArrayList<BukkitTask>(tasks)) {
            if (!scheduled.cancelled && scheduled.next == tick) {
                scheduled.task.run();
                scheduled.next += scheduled.period;
                scheduled.cancelled |= scheduled.period == 0;
            }
        }
        tasks.removeIf(scheduled -> scheduled.cancelled);
    }
}
