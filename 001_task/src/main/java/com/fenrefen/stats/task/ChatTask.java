package com.fenrefen.stats.task;

import com.fenrefen.stats.Stats;
import com.fenrefen.stats.event.FishChatUpdateEvent;

import java.util.HashMap;

import org.bukkit.scheduler.BukkitTask;
import org.json.simple.JSONObject;

public class ChatTask implements Runnable {
	
	private Stats plugin;
	private BukkitTask task;
	
	public ChatTask(Stats instance) {
		this.plugin = instance;
		this.task = instance.getServer().getScheduler().runTaskTimerAsynchronously(instance, this, 0, 20);
	}

	@Override
	public void run() {
		HashMap<String, HashMap<String, String>> cache = plugin.getChatCache();
		if (cache.size() < 1) {
			return;
		}
		int count = 0;
		JSONObject jobj = new JSONObject();
		synchronized (cache) {
			for (String name : cache.keySet()) {
				JSONObject jobj2 = new JSONObject();
				jobj2.put("username", name);
				JSONObject jobj3 = new JSONObject();
				HashMap<String, String> ws = cache.get(name);
				for (String time : ws.keySet()) {
					jobj3.put(time, ws.get(time));
				}
				jobj2.put("messages", jobj3);
				jobj.put(String.valueOf(count), jobj2);
				count++;
			}
			plugin.clearChatCache();
		}
		// call event
		FishChatUpdateEvent e = new FishChatUpdateEvent(jobj);
		plugin.getServer().getPluginManager()
				.callEvent(e);
		if (e.isCancelled()) {
			return;
		}
		if (plugin.getConnect().postChat(jobj.toJSONString())) {
			if (Stats.isDebug())
				Stats.getLog().info(": Chat Task Update Success.");
		} else {
			if (Stats.isDebug())
				Stats.getLog().info(": Chat Task Update Failed.");
		}
	}
	public void kill() {
		this.task.cancel();
	}
	
}
