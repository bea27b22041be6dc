/*
 * Sorts the cached deaths into a PvE and a PvP JSON object, clears the cache and fires an update
 * event carrying both. It then posts each non-empty object unless its kind has been stopped.
 * kill(String) records stopped kinds in perms, and the scheduled task is cancelled only once both
 * kinds are stopped.
 */
package com.fenrefen.stats.task;

import com.fenrefen.stats.Stats;
import com.fenrefen.stats.event.FishDeathUpdateEvent;
import com.fenrefen.stats.listeners.DeathHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONObject;

public class DeathTask extends Task {
    /**
     * Lists the death kinds whose posting is stopped ("pvekill" and/or "pvpkill"); run checks it
     * before each post.
     */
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
            // One counter is shared by both objects, so keys are not contiguous within either.
            // Deaths in the order PvP, PvE, PvP give pvp keys "0" and "2" and pve key "1".
            int count = 0;
            JSONObject pve = new JSONObject();
            JSONObject pvp = new JSONObject();
            synchronized(cache) {
                for(DeathHolder dh: cache) {
                    if(dh.isPvp()) {
                        load(count, pvp, dh);
                    } else {
                        load(count, pve, dh);
                    }
                    count++;
                }
                plugin.clearDeathCache();
            }

            FishDeathUpdateEvent e = new FishDeathUpdateEvent(pve, pvp);
            plugin.getServer().getPluginManager().callEvent(e);
            if(!e.isCancelled()) {
                // Stays true when nothing is posted. The &= always makes the PvP post and needs
                // both posts to succeed: PvE true and PvP false give false.
                boolean status = true;
                if(pve.size() > 0 && !perms.contains("pvekill")) {
                    status = plugin.getConnect().postPVE(pve.toJSONString());
                }
                if(pvp.size() > 0 && !perms.contains("pvpkill")) {
                    status &= plugin.getConnect().postPVP(pvp.toJSONString());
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

    /**
     * Writes one death record into jobj, using the position as a string key.
     */
    public void load(int pos, JSONObject jobj, DeathHolder dh) {
        JSONObject death = new JSONObject();
        death.put("killed", dh.getVictim());
        death.put("killed_by", dh.getKiller());
        death.put("world", dh.getWorld());
        death.put("killed_with", dh.getItemID());
        jobj.put(String.valueOf(pos), death);
    }

    /**
     * Stops posting the given kind of death; the task itself is killed only
     * once both "pvekill" and "pvpkill" have been stopped.
     *
     * @param kind the death kind to stop, "pvekill" or "pvpkill"
     */
    public void kill(String kind) {
        perms.add(kind);

        // Stopping a single kind leaves the timer running, so the other kind keeps posting.
        if(perms.contains("pvekill") && perms.contains("pvpkill")) {
            this.kill();
        }
    }
}
