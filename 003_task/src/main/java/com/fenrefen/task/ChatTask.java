/*
 * Every 20 ticks on an async timer, gathers cached chat messages per player into JSON and posts
 * them through the plugin's connection. The constructor starts the timer and kill cancels it.
 */
package com.fenrefen.task;

import com.fenrefen.stats.Stats;

import java.util.HashMap;

import org.bukkit.scheduler.BukkitTask;
import org.json.simple.JSONObject;

public class ChatTask implements Runnable {

    private Stats plugin;
    private BukkitTask task;

    public ChatTask(Stats instance) {
        plugin = instance;
        task = instance.getServer().getScheduler().runTaskTimerAsynchronously(instance, this, 0, 20);
    }

    public void run() {
        // Get the entire cache:
        HashMap<String, HashMap<String, String>> cache = plugin.getChatCache();
        if (cache.size() < 1) {
            return;
        }
        int count = 0;
        // Convert to JSON
        JSONObject root = new JSONObject();
        // The map is read and cleared inside one synchronized block, so the two steps can't
        // interleave with other code locking the same map.
        synchronized (cache) {
            for (String name : cache.keySet()) {
                JSONObject user = new JSONObject();
                user.put("username", name);
                JSONObject messages = new JSONObject();
                HashMap<String, String> msgMap = cache.get(name);
                for (String time : msgMap.keySet()) {
                    // Messages are keyed by the cache's time strings, so one player can hold only
                    // one message per time key.
                    messages.put(time, msgMap.get(time));
                }
                user.put("messages", messages);
                root.put(String.valueOf(count), user);
                count++;
            }
            plugin.clearChatCache();
        }
        if (plugin.getConnect().postChat(root.toJSONString())) {
            if (Stats.isDebug()) {
                Stats.getLog().info(": Chat Task Update Success.");
            }
        } else if (Stats.isDebug()) {
            Stats.getLog().info(": Chat Task Update Failed.");
        }
    }

    public void kill() {
        task.cancel();
    }
}
