// Stand-in for the Bukkit API: a few of the living entity types.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, SKELETON, CREEPER, SPIDER, ENDERMAN, SLIME, PIG, SHEEP, COW, CHICKEN
}
