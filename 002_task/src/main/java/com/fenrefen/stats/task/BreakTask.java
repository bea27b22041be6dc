/*
 * Drains the per-player block-break counts on each scheduled run and copies them into one JSON
 * object. It posts that object as JSON text through the plugin's connection. The copy and the
 * clear both happen under a lock on the cache map. A Bukkit update event then offers the snapshot
 * to listeners, and a cancelled event stops the post.
 */
package com.fenrefen.stats.task;

import com.fenrefen.stats.Stats;
import com.fenrefen.stats.event.FishBlockBreakUpdateEvent;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class BreakTask extends Task {
    public BreakTask(Stats instance) {
        super(instance);
    }

    @Override
    public void run() {
        HashMap<String, HashMap<String, HashMap<String, Long>>> cache = plugin.getBreakCache();
        // An empty cache ends the run with no event and no post.
        if(cache.size() < 1) {
            return;
        } else {
            // Players get keys "0", "1", ... in the map's iteration order, so three cached players
            // become entries "0" to "2".
            int count = 0;
            JSONObject jobj = new JSONObject();
            JSONObject user, worlds, worldObj, blocks;
            HashMap<String, HashMap<String, Long>> ws;
            HashMap<String, Long> blks;
            synchronized(cache) {
                for(String name: cache.keySet()) {
                    user = new JSONObject();
                    user.put("username", name);
                    worlds = new JSONObject();
                    ws = cache.get(name);
                    for(String world: ws.keySet()) {
                        worldObj = new JSONObject();
                        blocks = new JSONObject();
                        blks = ws.get(world);
                        for(String enc: blks.keySet()) {
                            blocks.put(enc, blks.get(enc));
                        }
                        worldObj.put("blocks", blocks);
                        worlds.put(world, worldObj);
                    }
                    // Each player entry has the shape {"username": name, "world": {worldName:
                    // {"blocks": {key: count}}}}.
                    user.put("world", worlds);
                    jobj.put(String.valueOf(count), user);
                    count++;
                }
                // The cache is cleared while the lock is still held, so code that locks the same
                // map cannot add an entry between the copy and the clear.
                plugin.clearBreakCache();
            }
            FishBlockBreakUpdateEvent e = new FishBlockBreakUpdateEvent(jobj);
            plugin.getServer().getPluginManager().callEvent(e);
            // The cache is already empty here, so a cancelled event means this snapshot is never
            // sent.
            if(e.isCancelled()) {
                return;
            }
            if(plugin.getConnect().postBreak(jobj.toJSONString())) {
                if(Stats.isDebug()) {
                    Stats.getLog().info(": Break Task Update Success.");
                }
            } else {
                if(Stats.isDebug()) {
                    Stats.getLog().info(": Break Task Update Failed.");
                }
            }
        }
    }
}
