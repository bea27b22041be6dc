// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.World;

public class Block {
    private final World world;
    private final int typeId;

    public Block(World world, int typeId) {
        this.world = world;
        this.typeId = typeId;
    }

    public World getWorld() {
        return world;
    }

    public int getTypeId() {
        return typeId;
    }

    public byte getData() {
        // Always 0, unlike Bukkit's real block data.
        return 0;
    }
}
