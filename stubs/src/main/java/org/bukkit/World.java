/*
 * Stand-in for the Paper server (not Minecraft, not the real API): one world of blocks and
 * entities, with sounds and particles that are printed rather than heard or seen.
 */
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A world: blocks between the minimum and maximum height, and the entities in it. */
public interface World {

    String getName();

    UUID getUID();

    /** The lowest block height, inclusive. */
    int getMinHeight();

    /** The highest block height, exclusive. */
    int getMaxHeight();

    boolean isChunkLoaded(int x, int z);

    Chunk getChunkAt(int x, int z);

    Block getBlockAt(int x, int y, int z);

    Material getType(int x, int y, int z);

    BlockData getBlockData(int x, int y, int z);

    /** Spawns an entity of the class, configured by {@code function} before it enters the world. */
    <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function);

    /** Drops an item entity at the location. */
    Item dropItemNaturally(Location location, ItemStack item);

    /** Entities within a box of the given half-sizes around the location that pass the filter. */
    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z,
                                         Predicate<? super Entity> filter);

    void playSound(Location location, String sound, SoundCategory category, float volume, float pitch);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                       double offsetZ, double extra);

    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                           double offsetZ, double extra, T data);
}
