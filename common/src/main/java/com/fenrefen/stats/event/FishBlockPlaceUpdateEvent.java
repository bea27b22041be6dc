/*
 * Cancellable event holding one block-place update's JSON. getJSON returns the held object itself,
 * so a listener's changes to it reach the caller.
 */
package com.fenrefen.stats.event;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.json.simple.JSONObject;

public class FishBlockPlaceUpdateEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private JSONObject json;
    private boolean cancelled;

    public FishBlockPlaceUpdateEvent(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSON() {
        return json;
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
