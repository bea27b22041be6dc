package com.fenrefen.stats.listeners;

// One kill by a player: who died, who killed, where, with which item, and whether the victim was a player.
public class DeathHolder {
    private String victim;
    private String killer;
    private String world;
    private int itemID;
    private boolean pvp;

    public DeathHolder(String victim, String killer, String world, int itemID, boolean pvp) {
        this.victim = victim;
        this.killer = killer;
        this.world = world;
        this.itemID = itemID;
        this.pvp = pvp;
    }

    public String getVictim() {
        return victim;
    }

    public String getKiller() {
        return killer;
    }

    public String getWorld() {
        return world;
    }

    public int getItemID() {
        return itemID;
    }

    public boolean isPvp() {
        return pvp;
    }
}
