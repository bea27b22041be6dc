package com.fenrefen.stats.task;

import com.fenrefen.stats.Stats;
import com.fenrefen.stats.event.FishChatUpdateEvent;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class ChatTask extends Task {
    public ChatTask(Stats instance) {
        super(instance);
    }

    @Override
    public void run() {
        HashMap<String, HashMap<String, String>> cache = plugin.getChatCache();
        if(cache.size() < 1) {
            return;
        } else  {
            int count = 0;
            JSONObject jobj = new JSONObject();
            JSONObject jobj2, jobj3;
            HashMap<String, String>  ws;
            synchronized(cache) {
                for(String name: cache.keySet()) {
                    jobj2 = new JSONObject();
                    jobj2.put("username", name);
                    jobj3 = new JSONObject();
                    ws = cache.get(name);
                    for(String time: ws.keySet()) {
                        jobj3.put(time, ws.get(time));
                    }
                    jobj2.put("messages", jobj3);
                    jobj.put(String.valueOf(count), jobj2);
                    count++;
                }
                plugin.clearChatCache();
            }
            FishChatUpdateEvent e = new FishChatUpdateEvent(jobj);
            plugin.getServer().getPluginManager().callEvent(e);
            if(e.isCancelled()) {
                return;
            }
            if(plugin.getConnect().postChat(jobj.toJSONString())) {
                if(Stats.isDebug()) {
                    Stats.getLog().info(": Chat Task Update Success.");
                }
            } else {
                if(Stats.isDebug()) {
                    Stats.getLog().info(": Chat Task Update Failed.");
                }
            }
        }
    }
}
