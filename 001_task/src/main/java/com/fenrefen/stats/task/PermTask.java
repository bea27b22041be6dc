/*
 * One minute after construction (1200 ticks), on the main thread, reads the connection's perm list
 * once. It starts the break, place or chat timer task for bbreak, bplace or chat, ignores other
 * names, then empties the list.
 */
package com.fenrefen.stats.task;

import com.fenrefen.stats.Stats;

public class PermTask implements Runnable {
	
	private Stats plugin;
	
	public PermTask(Stats instance) {	
		this.plugin = instance;
		instance.getServer().getScheduler().runTaskLater(instance, this, 1200L);
	}

	@Override
	public void run() {
		if(!plugin.getConnect().perm.isEmpty()){
		    for(String name: plugin.getConnect().perm){
		      if(name.equals("bbreak")){ 
		        plugin.btask = new BreakTask(this.plugin);
		      } else if(name.equals("bplace")){
		        plugin.ptask = new PlaceTask(this.plugin);
		      } else if(name.equals("chat")){
		        plugin.ctask = new ChatTask(this.plugin);
		      }
		    }
		}
		plugin.getConnect().perm.clear();
	}

}
