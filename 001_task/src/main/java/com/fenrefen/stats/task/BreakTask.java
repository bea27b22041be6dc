/*
 * Once a second, off the main thread, drains the plugin's shared block-break cache into one JSON
 * batch. It then fires a cancellable FishBlockBreakUpdateEvent with that batch and, unless a
 * listener cancelled it, posts the batch through the plugin's connection. The cache lock is held
 * only while copying and clearing, so the event and the post run without it.
 */
package com.fenrefen.stats.task;

import com.fenrefen.stats.Stats;
import com.fenrefen.stats.event.FishBlockBreakUpdateEvent;

import java.util.HashMap;

import org.bukkit.scheduler.BukkitTask;
import org.json.simple.JSONObject;

public class BreakTask implements Runnable {
	
	private Stats plugin;
	private BukkitTask task;
	
	public BreakTask(Stats instance) {
		this.plugin = instance;
		// Delay 0 and period 20 ticks: the first run is immediate, then one run per 20 ticks,
		// about once a second at normal tick rate.
		this.task = instance.getServer().getScheduler().runTaskTimerAsynchronously(instance, this, 0, 20);
	}

	@Override
	public void run() {
		HashMap<String, HashMap<String, HashMap<String, Long>>> cache = plugin.getBreakCache();
		if (cache.size() < 1) {
			return;
		}
		int count = 0;
		JSONObject jobj = new JSONObject();
		// Each user becomes an entry keyed by a running index, e.g.
		// {"0":{"username":"a","world":{"w":{"blocks":{enc:3}}}}}. The cache is cleared before the
		// event fires, so a cancelled event or a failed post drops that batch.
		synchronized (cache) {
			for (String name : cache.keySet()) {
				JSONObject user = new JSONObject();
				user.put("username", name);
				JSONObject worlds = new JSONObject();
				HashMap<String, HashMap<String, Long>> ws = cache.get(name);
				for (String world : ws.keySet()) {
					JSONObject worldObj = new JSONObject();
					JSONObject blocks = new JSONObject();
					HashMap<String, Long> blks = ws.get(world);
					for (String enc : blks.keySet()) {
						blocks.put(enc, blks.get(enc));
					}
					worldObj.put("blocks", blocks);
					worlds.put(world, worldObj);
				}
				user.put("world", worlds);
				jobj.put(String.valueOf(count), user);
				count++;
			}
			plugin.clearBreakCache();
		}
		// Call event
		FishBlockBreakUpdateEvent e = new FishBlockBreakUpdateEvent(jobj);
		plugin.getServer().getPluginManager()
				.callEvent(e);
		if (e.isCancelled()) {
			return;
		}
		if (plugin.getConnect().postBreak(jobj.toJSONString())) {
			if (Stats.isDebug())
				Stats.getLog().info(": Break Task Update Success.");
		} else {
			if (Stats.isDebug())
				Stats.getLog().info(": Break Task Update Failed.");
		}
	}
	public void kill() {
		this.task.cancel();
	}
	
}
