/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a block position of the world;
 * reads and writes go straight to the world. A block drops one item of its own material; leaves
 * and air drop nothing, whatever the tool.
 */
package dev.cyvatix.standin;

import java.util.Collection;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Leaves;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

/** A block of the stand-in's world. */
record StandinBlock(StandinWorld world, int x, int y, int z) implements Block {

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public StandinWorld getWorld() {
        return world;
    }

    @Override
    public Chunk getChunk() {
        return world.getChunkAt(x >> 4, z >> 4);
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Block getRelative(int modX, int modY, int modZ) {
        return new StandinBlock(world, x + modX, y + modY, z + modZ);
    }

    @Override
    public Material getType() {
        return world.getType(x, y, z);
    }

    @Override
    public void setType(Material type) {
        world.setBlockData(x, y, z, StandinBlockData.of(type));
    }

    @Override
    public BlockData getBlockData() {
        return world.getBlockData(x, y, z);
    }

    @Override
    public Collection<ItemStack> getDrops() {
        BlockData data = getBlockData();
        return data.getMaterial().isAir() || data instanceof Leaves
                ? List.of() : List.of(new ItemStack(data.getMaterial()));
    }

    @Override
    public Collection<ItemStack> getDrops(ItemStack tool, Entity entity) {
        return getDrops();
    }
}
