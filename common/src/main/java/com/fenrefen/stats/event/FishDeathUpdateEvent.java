/*
 * Cancellable event holding the pve and pvp kill JSON of one update together, so its single
 * cancelled flag covers both. The getters return the held objects themselves.
 */
package com.fenrefen.stats.event;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.json.simple.JSONObject;

public class FishDeathUpdateEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private JSONObject pve;
    private JSONObject pvp;
    private boolean cancelled;

    public FishDeathUpdateEvent(JSONObject pve, JSONObject pvp) {
        this.pve = pve;
        this.pvp = pvp;
    }

    public JSONObject getPVE() {
        return pve;
    }

    public JSONObject getPVP() {
        return pvp;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    /**
     * Bukkit looks up this static method when registering listeners; one static list serves every
     * instance.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
