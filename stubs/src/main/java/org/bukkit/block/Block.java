/*
 * Stand-in for the Paper server (not Minecraft, not the real API): one block position of a world,
 * read and written through to the world.
 */
package org.bukkit.block;

import java.util.Collection;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

/** A block at a fixed position. */
public interface Block {

    int getX();

    int getY();

    int getZ();

    World getWorld();

    Chunk getChunk();

    /** The block's minimum corner. */
    Location getLocation();

    Block getRelative(int modX, int modY, int modZ);

    Material getType();

    /** Replaces the block with the material's default data. */
    void setType(Material type);

    BlockData getBlockData();

    /** What breaking the block with no tool drops. */
    Collection<ItemStack> getDrops();

    /** What breaking the block with the tool, by the entity, drops. */
    Collection<ItemStack> getDrops(ItemStack tool, Entity entity);
}
