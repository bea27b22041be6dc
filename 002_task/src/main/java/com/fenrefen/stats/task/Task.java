/*
 * Base for the upload tasks. Constructing one schedules run asynchronously at once and then every
 * 200 ticks. kill cancels that schedule and marks the task Dead, which PermTask checks before
 * recreating it.
 */
package com.fenrefen.stats.task;

import com.fenrefen.stats.Stats;

import org.bukkit.scheduler.BukkitTask;

public abstract class Task implements Runnable {
    Stats plugin;
    BukkitTask task;
    State state;

    public Task(Stats instance) {
        plugin = instance;
        task = instance.getServer().getScheduler().runTaskTimerAsynchronously(instance, this, 0L, 200L);
        state = State.Alive;
    }

    public void kill() {
        task.cancel();
        state = State.Dead;
    }

    public State getState() {
        return state;
    }

    public enum State {
        Dead(0), Alive(1);
        int value;

        State(int value) {
            this.value = value;
        }
    }
}
