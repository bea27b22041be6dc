/*
 * Runs once, 1200 ticks after construction. It restarts each dead task named in the connection's
 * perm collection, then empties that collection.
 */
package com.fenrefen.stats.task;

import com.fenrefen.stats.Stats;

public class PermTask implements Runnable {
    private Stats plugin;

    public PermTask(Stats instance) {
        plugin = instance;

        instance.getServer().getScheduler().runTaskLater(instance, this, 1200L);
    }

    @Override
    public void run() {
        if(!plugin.getConnect().perm.isEmpty()) {
            for (String name : plugin.getConnect().perm) {
                if (name.equals("bbreak") && plugin.btask.getState().equals(Task.State.Dead)) {
                    // Constructing a task schedules it, so creating and assigning it is enough to
                    // restart it.
                    plugin.btask = new BreakTask(plugin);
                } else if (name.equals("bplace") && plugin.ptask.getState().equals(Task.State.Dead)) {
                    plugin.ptask = new PlaceTask(plugin);
                } else if (name.equals("chat") && plugin.ctask.getState().equals(Task.State.Dead)) {
                    plugin.ctask = new ChatTask(plugin);
                } else if (name.equals("pvekill") && plugin.dtask.getState().equals(Task.State.Dead)) {
                    plugin.dtask = new DeathTask(plugin);
                } else if (name.equals("pvpkill") && plugin.dtask.getState().equals(Task.State.Dead)) {
                    // If both "pvekill" and "pvpkill" are listed, the first restarts the death
                    // task and the second finds it alive. Only one new DeathTask is made, with an
                    // empty stop list.
                    plugin.dtask = new DeathTask(plugin);
                }
            }
        }
        // The collection is emptied after the loop whether or not anything was restarted.
        plugin.getConnect().perm.clear();
    }
}
