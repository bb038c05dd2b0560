/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the one world, from height -64
 * up to 320 (exclusive). Every chunk is loaded and every block is AIR until set. Blocks are kept
 * by position, entities in spawn order; sounds and particles are printed.
 */
package dev.cyvatix.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** An in-memory world. */
public final class StandinWorld implements World {

    private final StandinServer server;
    private final String name;
    private final UUID uid;
    private final Map<Long, BlockData> blocks = new HashMap<>();
    private final Map<Long, StandinChunk> chunks = new HashMap<>();
    private final Map<UUID, StandinEntity> entities = new LinkedHashMap<>();

    StandinWorld(StandinServer server, String name) {
        this.server = server;
        this.name = name;
        this.uid = UUID.nameUUIDFromBytes(name.getBytes());
    }

    StandinServer server() {
        return server;
    }

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    /** Sets a block's data; AIR clears it. Heights outside the world are ignored. */
    public void setBlockData(int x, int y, int z, BlockData data) {
        if (y < getMinHeight() || y >= getMaxHeight()) {
            return;
        }
        if (data.getMaterial().isAir()) {
            blocks.remove(key(x, y, z));
        } else {
            blocks.put(key(x, y, z), data.clone());
        }
    }

    /** Counts the blocks of a material. */
    public int count(Material material) {
        return (int) blocks.values().stream().filter(d -> d.getMaterial() == material).count();
    }

    void add(StandinEntity entity) {
        entities.put(entity.getUniqueId(), entity);
    }

    void removeEntity(StandinEntity entity) {
        entities.remove(entity.getUniqueId());
    }

    /** The entities in the world, in spawn order. */
    public List<StandinEntity> entities() {
        return new ArrayList<>(entities.values());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUID() {
        return uid;
    }

    @Override
    public int getMinHeight() {
        // Fixed at -64 here, as is 320 below, whereas Paper takes both heights from the world's
        // dimension.
        return -64;
    }

    @Override
    public int getMaxHeight() {
        return 320;
    }

    @Override
    public boolean isChunkLoaded(int x, int z) {
        // Always true here, whereas Paper reports whether that chunk is actually loaded.
        return true;
    }

    @Override
    public Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(((long) x << 32) | (z & 0xFFFFFFFFL), k -> new StandinChunk());
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandinBlock(this, x, y, z);
    }

    @Override
    public Material getType(int x, int y, int z) {
        return getBlockData(x, y, z).getMaterial();
    }

    @Override
    public BlockData getBlockData(int x, int y, int z) {
        BlockData data = blocks.get(key(x, y, z));
        return data == null || y < getMinHeight() || y >= getMaxHeight()
                ? StandinBlockData.of(Material.AIR) : data.clone();
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        StandinEntity entity;
        if (clazz == BlockDisplay.class) {
            entity = new StandinDisplay(this, location);
        } else if (clazz == ExperienceOrb.class) {
            entity = new StandinOrb(this, location);
        } else {
            throw new IllegalArgumentException("The stand-in cannot spawn " + clazz.getSimpleName());
        }
        T spawned = clazz.cast(entity);
        function.accept(spawned);
        add(entity);
        return spawned;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        StandinItem dropped = new StandinItem(this, location, item.clone());
        add(dropped);
        return dropped;
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z,
                                                Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (StandinEntity entity : entities.values()) {
            Location at = entity.getLocation();
            // Only the entity's location point is tested against the box, whereas Paper tests
            // whether the entity's bounding box overlaps it.
            if (Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z && (filter == null || filter.test(entity))) {
                found.add(entity);
            }
        }
        return found;
    }

    @Override
    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        server.print(String.format(Locale.ROOT, "sound %s at %s (volume %.1f, pitch %.1f)",
                sound, location, volume, pitch));
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, null);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        // The offsets and extra are ignored and nothing is shown to players; the particle is only
        // printed.
        server.print("particle " + particle.getKey() + " x" + count + " at " + location
                + (data instanceof BlockData block ? " of " + block.getMaterial().getKey().getKey() : ""));
    }
}
