// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.World;

/**
 * Unlike Bukkit's LivingEntity, which is an interface, this class fixes type, world and killer at
 * construction.
 */
public class LivingEntity {
    private final EntityType type;
    private final World world;
    private final Player killer;

    public LivingEntity(EntityType type, World world, Player killer) {
        this.type = type;
        this.world = world;
        this.killer = killer;
    }

    public EntityType getType() {
        return type;
    }

    public World getWorld() {
        return world;
    }

    public Player getKiller() {
        return killer;
    }
}
