/*
 * Stores player-placed log positions as a long array in each chunk's persistent data. mark and
 * unmark decode that array into a set, change one entry, and write it back only when the set
 * changed. isPlaced reads through a map that the caller supplies, keyed by chunk.
 */
package dev.cyvatix.tree;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/**
 * Records which log blocks were placed by players, so those blocks are never treated as a natural
 * tree. Marks are stored per chunk in its {@link PersistentDataContainer}.
 *
 * <p>A packed local coordinate is {@code (y + 4096) << 8 | (x & 15) << 4 | (z & 15)}. The
 * container is read, modified and written back on every change.
 */
public final class PlacedBlockTracker {

  /** Offset added to y so the packed coordinate stays non-negative. */
  private static final int Y_OFFSET = 4096;

  private final NamespacedKey key;

  public PlacedBlockTracker(Plugin plugin) {
    this.key = new NamespacedKey(plugin, "placed_logs");
  }

  /** Marks a player-placed log block. */
  public void mark(Block block) {
    Chunk chunk = block.getChunk();
    Set<Long> set = read(chunk);
    // A duplicate mark leaves the set unchanged and skips the write.
    if (set.add(local(block.getX(), block.getY(), block.getZ()))) {
      write(chunk, set);
    }
  }

  /** Clears a block's placed-mark. */
  public void unmark(Block block) {
    Chunk chunk = block.getChunk();
    Set<Long> set = read(chunk);
    if (set.remove(local(block.getX(), block.getY(), block.getZ()))) {
      write(chunk, set);
    }
  }

  /**
   * Checks whether a coordinate is marked. Caches the decoded marks per chunk in {@code cache}, so
   * a scan reading many blocks decodes each chunk only once.
   */
  public boolean isPlaced(World world, int x, int y, int z, Map<Long, Set<Long>> cache) {
    int cx = x >> 4;
    int cz = z >> 4;
    // cx fills the high 32 bits and cz is masked to the low 32, so a negative cz cannot overwrite
    // cx; for example, (0, -1) gives 0x00000000FFFFFFFF.
    long chunkKey = ((long) cx << 32) | (cz & 0xFFFFFFFFL);
    // Marks written after a chunk enters the cache are not seen through that cache.
    Set<Long> set = cache.computeIfAbsent(chunkKey, k -> read(world.getChunkAt(cx, cz)));
    return set.contains(local(x, y, z));
  }

  private Set<Long> read(Chunk chunk) {
    long[] data = chunk.getPersistentDataContainer().get(key, PersistentDataType.LONG_ARRAY);
    Set<Long> set = new HashSet<>();
    if (data != null) {
      for (long l : data) {
        set.add(l);
      }
    }
    return set;
  }

  private void write(Chunk chunk, Set<Long> set) {
    PersistentDataContainer pdc = chunk.getPersistentDataContainer();
    // An empty set removes the key instead of storing an empty array.
    if (set.isEmpty()) {
      pdc.remove(key);
      return;
    }
    long[] data = new long[set.size()];
    int i = 0;
    for (long l : set) {
      data[i++] = l;
    }
    pdc.set(key, PersistentDataType.LONG_ARRAY, data);
  }

  private static long local(int x, int y, int z) {
    // For example, x 17, y -64, z -3 gives (4032 << 8) | (1 << 4) | 13 = 1032221.
    return ((long) (y + Y_OFFSET) << 8) | ((long) (x & 15) << 4) | (z & 15);
  }
}
