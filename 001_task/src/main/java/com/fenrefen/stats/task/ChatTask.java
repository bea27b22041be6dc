/*
 * Once a second on an async timer, copies the shared per-user chat cache into a JSON batch and
 * clears the cache while still holding its lock. It then fires a cancellable FishChatUpdateEvent
 * and posts the batch only if no listener cancelled it.
 */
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
		// Output shape is {"0":{"username":name,"messages":{time:text}},"1":...}. The numbers
		// follow the map's iteration order, so they are not tied to a particular user across runs.
		synchronized (cache) {
			for (String name : cache.keySet()) {
				JSONObject user = new JSONObject();
				user.put("username", name);
				JSONObject messages = new JSONObject();
				HashMap<String, String> msgMap = cache.get(name);
				for (String time : msgMap.keySet()) {
					messages.put(time, msgMap.get(time));
				}
				user.put("messages", messages);
				jobj.put(String.valueOf(count), user);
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
		// Success or failure is only logged in debug mode, and the already-cleared batch is not
		// retried.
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
