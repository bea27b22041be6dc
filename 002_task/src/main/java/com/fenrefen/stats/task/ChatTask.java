/*
 * Drains the per-player chat messages on each run into one JSON object keyed "0", "1", ... and
 * posts it as JSON text through the plugin's connection. Copying and clearing happen under the
 * cache's lock, and a cancelled update event skips the post.
 */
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
            JSONObject user, messages;
            HashMap<String, String>  msgMap;
            synchronized(cache) {
                for(String name: cache.keySet()) {
                    user = new JSONObject();
                    user.put("username", name);
                    messages = new JSONObject();
                    msgMap = cache.get(name);
                    // The inner map's keys become the keys of "messages", and each maps to its
                    // message string.
                    for(String time: msgMap.keySet()) {
                        messages.put(time, msgMap.get(time));
                    }
                    user.put("messages", messages);
                    jobj.put(String.valueOf(count), user);
                    count++;
                }
                // This happens before the lock is released, so code that locks the same map cannot
                // add a message between the copy and the clear.
                plugin.clearChatCache();
            }
            FishChatUpdateEvent e = new FishChatUpdateEvent(jobj);
            plugin.getServer().getPluginManager().callEvent(e);
            // The cache was cleared above, so cancelling drops these messages.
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
