/*
 * Every 20 server ticks, off the main thread, turns the plugin's cached block-break records into
 * one JSON document and posts it through the plugin's connection. The constructor starts the timer
 * at once and kill cancels it; each run locks the cache, copies and clears it, then sends.
 */
package com.fenrefen.task;

import com.fenrefen.stats.Stats;

import java.util.HashMap;

import org.bukkit.scheduler.BukkitTask;
import org.json.simple.JSONObject;

public class BreakTask implements Runnable {

    private Stats plugin;
    private BukkitTask task;

    public BreakTask(Stats instance) {
        plugin = instance;
        task = instance.getServer().getScheduler().runTaskTimerAsynchronously(instance, this, 0, 20);
    }

    public void run() {
        // Get the entire cache:
        HashMap<String, HashMap<String, HashMap<String, String>>> cache = plugin.getBreakCache();
        // With nothing cached, nothing is posted this tick.
        if (cache.size() < 1) {
            return;
        }
        int count = 0;
        // Convert to JSON
        JSONObject root = new JSONObject();
        // Copying and clearing share one lock on the cache map, so records added by code that also
        // locks it land either in this batch or the next.
        synchronized (cache) {
            for (String name : cache.keySet()) {
                JSONObject user = new JSONObject();
                user.put("username", name);
                JSONObject worlds = new JSONObject();
                HashMap<String, HashMap<String, String>> worldMap = cache.get(name);
                for (String world : worldMap.keySet()) {
                    JSONObject worldObj = new JSONObject();
                    JSONObject blocks = new JSONObject();
                    HashMap<String, String> blockMap = worldMap.get(world);
                    for (String key : blockMap.keySet()) {
                        blocks.put(key, blockMap.get(key));
                    }
                    worldObj.put("blocks", blocks);
                    worlds.put(world, worldObj);
                }
                user.put("world", worlds);
                // Players are keyed by position, so two cached names give keys "0" and "1", each
                // holding a username and a world map of block entries.
                root.put(String.valueOf(count), user);
                count++;
            }
            plugin.clearBreakCache();
        }
        if (plugin.getConnect().postBreak(root.toJSONString())) {
            if (Stats.isDebug()) {
                Stats.getLog().info(": Break Task Update Success.");
            }
        } else if (Stats.isDebug()) {
            Stats.getLog().info(": Break Task Update Failed.");
        }
    }

    public void kill() {
        task.cancel();
    }
}
