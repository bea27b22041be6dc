package com.fenrefen.stats.task;

import com.fenrefen.stats.Stats;
import com.fenrefen.stats.event.FishBlockPlaceUpdateEvent;

import java.util.HashMap;

import org.bukkit.scheduler.BukkitTask;
import org.json.simple.JSONObject;

public class PlaceTask implements Runnable {
	
	private Stats plugin;
	private BukkitTask task;
	
	public PlaceTask(Stats instance) {
		this.plugin = instance;
		this.task = instance.getServer().getScheduler().runTaskTimerAsynchronously(instance, this, 0, 20);
	}

	@Override
	public void run() {
		HashMap<String, HashMap<String, HashMap<String, Long>>> cache = plugin.getPlaceCache();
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
				HashMap<String, HashMap<String, Long>> ws = cache.get(name);
				for (String world : ws.keySet()) {
					JSONObject jobj4 = new JSONObject();
					JSONObject jobj5 = new JSONObject();
					HashMap<String, Long> blks = ws.get(world);
					for (String enc : blks.keySet()) {
						jobj5.put(enc, blks.get(enc));
					}
					jobj4.put("blocks", jobj5);
					jobj3.put(world, jobj4);
				}
				jobj2.put("world", jobj3);
				jobj.put(String.valueOf(count), jobj2);
				count++;
			}
			plugin.clearPlaceCache();
		}
		// Call event
		FishBlockPlaceUpdateEvent e = new FishBlockPlaceUpdateEvent(jobj);
		plugin.getServer().getPluginManager()
				.callEvent(e);
		if (e.isCancelled()) {
			return;
		}
		if (plugin.getConnect().postPlace(jobj.toJSONString())) {
			if (Stats.isDebug())
				Stats.getLog().info(": Place Task Update Success.");
		} else {
			if (Stats.isDebug())
				Stats.getLog().info(": Place Task Update Failed.");

		}
	}
	public void kill() {
		this.task.cancel();
	}
	
}
