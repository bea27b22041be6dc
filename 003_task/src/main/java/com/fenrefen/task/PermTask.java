/*
 * Runs once on the main thread after construction, starts the upload tasks named in the
 * connection's perm list, then empties that list.
 */
package com.fenrefen.task;

import com.fenrefen.stats.Stats;

public class PermTask implements Runnable {

    private Stats plugin;

    public PermTask(Stats instance) {
        plugin = instance;
        //Run once after 6 seconds.
        instance.getServer().getScheduler().runTaskLater(instance, this, 120l);
    }
    
    public void run() {
        if(!plugin.getConnect().perm.isEmpty()){
            for(String name : plugin.getConnect().perm){
                // Unrecognized names are skipped; a repeated name builds another task and stores
                // it in the same field.
                if(name.equals("bbreak")){
                    plugin.btask = new BreakTask(plugin);
                } else if(name.equals("bplace")){
                    plugin.ptask = new PlaceTask(plugin);
                } else if(name.equals("chat")){
                    plugin.ctask = new ChatTask(plugin);
                }
            }
        }
        plugin.getConnect().perm.clear();
    }
}
