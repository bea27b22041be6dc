/*
 * Turns block break, block place and chat events into entries in the plugin's shared caches,
 * holding each cache map's lock while writing.
 */
package com.fenrefen.stats.listeners;

import com.fenrefen.stats.Stats;

import java.util.HashMap;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class StatsListener implements Listener {
	
	private Stats plugin;
	
	public StatsListener(Stats instance) {
		this.plugin = instance;
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		count(plugin.getBreakCache(), event.getPlayer(), event.getBlock());
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		count(plugin.getPlaceCache(), event.getPlayer(), event.getBlock());
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent event) {
		synchronized (plugin.getChatCache()) {
			// The key is the current time in milliseconds as text, so two messages from one player
			// in the same millisecond share a key and only the later is kept.
			plugin.getChatCache().computeIfAbsent(event.getPlayer().getName(), k -> new HashMap<>())
					.put(String.valueOf(System.currentTimeMillis()), event.getMessage());
		}
	}

	private void count(HashMap<String, HashMap<String, HashMap<String, Long>>> cache, Player player, Block block) {
		synchronized (cache) {
			// Creates the player and world maps on first use, then adds 1 to the "typeId:data"
			// count; two breaks of type 1 with data 0 give "1:0" = 2.
			cache.computeIfAbsent(player.getName(), k -> new HashMap<>())
					.computeIfAbsent(block.getWorld().getName(), k -> new HashMap<>())
					.merge(block.getTypeId() + ":" + block.getData(), 1L, Long::sum);
		}
	}
	
}
