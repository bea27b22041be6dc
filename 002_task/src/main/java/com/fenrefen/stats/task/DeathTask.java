package com.fenrefen.stats.task;

import com.fenrefen.stats.Stats;
import com.fenrefen.stats.event.FishDeathUpdateEvent;
import com.fenrefen.stats.listeners.DeathHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONObject;

public class DeathTask extends Task {
    List<String> perms = new ArrayList<String>();

    public DeathTask(Stats instance) {
        super(instance);
    }

    @Override
    public void run() {
        Set<DeathHolder> cache = plugin.getDeathCache();
        if(cache.size() < 1) {
            return;
        } else {
            int count = 0;
            JSONObject jobj = new JSONObject();
            JSONObject jobj1 = new JSONObject();
            synchronized(cache) {
                for(DeathHolder dh: cache) {
                    if(dh.isPvp()) {
                        load(count, jobj1, dh);
                    } else {
                        load(count, jobj, dh);
                    }
                    count++;
                }
                plugin.clearDeathCache();
            }

            FishDeathUpdateEvent e = new FishDeathUpdateEvent(jobj, jobj1);
            plugin.getServer().getPluginManager().callEvent(e);
            if(!e.isCancelled()) {
                boolean status = true;
                if(jobj.size() > 0 && !perms.contains("pvekill")) {
                    status = plugin.getConnect().postPVE(jobj.toJSONString());
                }
                if(jobj1.size() > 0 && !perms.contains("pvpkill")) {
                    status &= plugin.getConnect().postPVP(jobj1.toJSONString());
                }
                if(status) {
                    if(Stats.isDebug()) {
                        Stats.getLog().info(": Death Task Update Success.");
                    }
                } else {
                    if(Stats.isDebug()) {
                        Stats.getLog().info(": Death Task Update Failed.");
                    }
                }
            }
        }
    }

    public void load(int pos, JSONObject jobj, DeathHolder dh) {
        JSONObject jobj2 = new JSONObject();
        jobj2.put("killed", dh.getVictim());
        jobj2.put("killed_by", dh.getKiller());
        jobj2.put("world", dh.getWorld());
        jobj2.put("killed_with", dh.getItemID());
        jobj.put(String.valueOf(pos), jobj2);
    }

    /**
     * Stops posting the given kind of death; the task itself is killed only
     * once both "pvekill" and "pvpkill" have been stopped.
     *
     * @param pvp the death kind to stop, "pvekill" or "pvpkill"
     */
    public void kill(String pvp) {
        perms.add(pvp);

        if(perms.contains("pvekill") && perms.contains("pvpkill")) {
            this.kill();
        }
    }
}
