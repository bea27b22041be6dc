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
        if(cache.size() < 1) {
            return;
        } else {
            int count = 0;
            JSONObject jobj = new JSONObject();
            JSONObject jobj2, jobj3, jobj4, jobj5;
            HashMap<String, HashMap<String, Long>> ws;
            HashMap<String, Long> blks;
            synchronized(cache) {
                for(String name: cache.keySet()) {
                    jobj2 = new JSONObject();
                    jobj2.put("username", name);
                    jobj3 = new JSONObject();
                    ws = cache.get(name);
                    for(String world: ws.keySet()) {
                        jobj4 = new JSONObject();
                        jobj5 = new JSONObject();
                        blks = ws.get(world);
                        for(String enc: blks.keySet()) {
                            jobj5.put(enc, blks.get(enc));
                        }
                        jobj4.put("blocks", jobj5);
                        jobj3.put(world, jobj4);
                    }
                    jobj2.put("world", jobj3);
                    jobj.put(String.valueOf(count), jobj2);
                    count++;
                }
                plugin.clearBreakCache();
            }
            FishBlockBreakUpdateEvent e = new FishBlockBreakUpdateEvent(jobj);
            plugin.getServer().getPluginManager().callEvent(e);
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
