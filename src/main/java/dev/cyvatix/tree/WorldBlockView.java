/*
 * Answers block queries for one world while refusing to read outside the loaded, thread-owned
 * area. Every query first passes through readable: out-of-range heights, unloaded chunks and
 * chunks the scheduler says this thread does not own all count as unreadable. An unreadable block
 * reads as AIR, as not a persistent leaf, and as not placed. Placement checks go to the tracker
 * together with a cache that belongs to this view.
 */
package dev.cyvatix.tree;

import dev.cyvatix.util.Scheduling;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Leaves;

/** A {@link BlockView} over a live world that only reads loaded chunks owned by the calling thread. */
public final class WorldBlockView implements BlockView {

    private final World world;
    private final PlacedBlockTracker tracker;
    private final Scheduling scheduling;
    /**
     * Passed into every tracker.isPlaced call and kept for as long as this view exists, so
     * repeated lookups within one scan share it; the tracker decides what goes in it.
     */
    private final Map<Long, Set<Long>> placedCache = new HashMap<>();

    public WorldBlockView(World world, PlacedBlockTracker tracker, Scheduling scheduling) {
        this.scheduling = scheduling;
        this.world = world;
        this.tracker = tracker;
    }

    /**
     * The height check includes min and excludes max. Chunk coordinates use an arithmetic shift,
     * which floors negatives: x = -1 gives cx = -1, and x = 31 gives cx = 1.
     */
    private boolean readable(int x, int y, int z) {
        if (y < world.getMinHeight() || y >= world.getMaxHeight()) {
            return false;
        }
        int cx = x >> 4;
        int cz = z >> 4;
        return world.isChunkLoaded(cx, cz) && scheduling.isOwned(world, cx, cz);
    }

    @Override
    public Material type(int x, int y, int z) {
        // Returning AIR makes an unreadable block look empty, so anything that walks blocks
        // through this view stops at chunk and ownership borders.
        return readable(x, y, z) ? world.getType(x, y, z) : Material.AIR;
    }

    @Override
    public boolean isPersistentLeaf(int x, int y, int z) {
        if (!readable(x, y, z)) {
            return false;
        }
        BlockData data = world.getBlockData(x, y, z);
        // Only block data implementing Leaves can be persistent; any other block gives false.
        return data instanceof Leaves leaves && leaves.isPersistent();
    }

    @Override
    public boolean isPlaced(int x, int y, int z) {
        return readable(x, y, z) && tracker.isPlaced(world, x, y, z, placedCache);
    }
}
