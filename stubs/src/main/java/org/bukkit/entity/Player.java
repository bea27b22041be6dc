// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/**
 * Bukkit's Player is an interface; this class fixes name and held item at construction.
 */
public class Player extends LivingEntity {
    private final String name;
    private final ItemStack itemInHand;

    public Player(String name, World world, Player killer, ItemStack itemInHand) {
        super(EntityType.PLAYER, world, killer);
        this.name = name;
        this.itemInHand = itemInHand;
    }

    public String getName() {
        return name;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }
}
