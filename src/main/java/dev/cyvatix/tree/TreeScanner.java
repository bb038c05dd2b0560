/*
 * Finds a tree with breadth-first floods over a BlockView. Three checks on the origin come first.
 * A log flood then gathers connected logs of the origin's species within the bounds, and a
 * face-only leaf flood counts non-persistent leaves. Last, logs are sorted by height and the base
 * is picked. Only the static neighbour tables are shared between scans.
 */
package dev.cyvatix.tree;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;

/**
 * Finds the natural tree containing a log, reading blocks only through a {@link BlockView}.
 *
 * <ol>
 *   <li>a log marked {@linkplain BlockView#isPlaced player-placed} is never felled;
 *   <li>the connected logs are flood-filled and bounded in radius, height, and count; below the
 *       origin only root blocks connect;
 *   <li>the tree must touch at least {@code minNaturalLeaves} non-persistent leaves, found by a
 *       leaf flood at most {@code LEAF_DISTANCE} steps deep;
 *   <li>the base is the lowest non-root logs.
 * </ol>
 */
public final class TreeScanner {

  /** Maximum depth of the leaf flood, counted from a log. */
  private static final int LEAF_DISTANCE = 6;

  /**
   * The six face neighbours. The leaf flood always uses these, and the log flood uses them only
   * when diagonal search is off.
   */
  private static final int[][] FACES = {
    {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}
  };

  // All 26 neighbours of a block, including edges and corners.
  private static final int[][] ALL_NEIGHBOURS;

  static {
    List<int[]> dirs = new ArrayList<>();
    for (int x = -1; x <= 1; x++) {
      for (int y = -1; y <= 1; y++) {
        for (int z = -1; z <= 1; z++) {
          if (x != 0 || y != 0 || z != 0) {
            dirs.add(new int[] {x, y, z});
          }
        }
      }
    }
    ALL_NEIGHBOURS = dirs.toArray(new int[0][]);
  }

  public TreeScanner() {}

  /** Scans from the log at {@code origin}. */
  public ScanResult scan(BlockView view, BlockPos origin, ScanSettings s) {

    // Checks run in the order NOT_A_LOG, PLACED, NOT_BASE before any flood, so a refused origin
    // costs at most three block reads.
    Material originType = view.type(origin.x(), origin.y(), origin.z());
    TreeSpecies species = TreeSpecies.fromLog(originType, s);
    if (species == null) {
      return ScanResult.fail(ScanResult.Status.NOT_A_LOG, null);
    }

    if (s.trackPlacedLogs() && view.isPlaced(origin.x(), origin.y(), origin.z())) {
      return ScanResult.fail(ScanResult.Status.PLACED, species);
    }

    // Opt-in policy: only fell when the block below the origin is not a log.
    if (s.onlyFromBase()
        && species.isLog(view.type(origin.x(), origin.y() - 1, origin.z()), s)) {
      return ScanResult.fail(ScanResult.Status.NOT_BASE, species);
    }

    int[][] dirs = s.diagonalSearch() ? ALL_NEIGHBOURS : FACES;

    // Flood the connected logs, bounded in radius, height, and count around the origin.
    List<BlockPos> logs = new ArrayList<>();
    Set<Long> logSet = new HashSet<>();
    Set<Long> visited = new HashSet<>();
    ArrayDeque<BlockPos> queue = new ArrayDeque<>();
    // The origin is seeded as visited and counted, so it is never re-read and counts toward
    // maxLogs.
    logs.add(origin);
    logSet.add(origin.pack());
    visited.add(origin.pack());
    queue.add(origin);
    while (!queue.isEmpty()) {
      BlockPos p = queue.poll();
      for (int[] d : dirs) {
        BlockPos n = p.offset(d[0], d[1], d[2]);
        // The bounds form a square 2 * maxRadius + 1 wide in x and z, 25 blocks for radius 12, and
        // limit height only upward. Downward reach is limited only by which blocks count as roots.
        if (Math.abs(n.x() - origin.x()) > s.maxRadius()
            || Math.abs(n.z() - origin.z()) > s.maxRadius()
            || n.y() - origin.y() > s.maxHeight()) {
          continue;
        }
        // Non-log positions are marked visited too, so each position is read at most once.
        if (!visited.add(n.pack())) {
          continue;
        }
        Material type = view.type(n.x(), n.y(), n.z());
        // Below the origin only root blocks connect.
        if (!species.isLog(type, s) || (n.y() < origin.y() && !species.isRoot(type))) {
          continue;
        }
        // Any connected player-placed log refuses the whole tree.
        if (s.trackPlacedLogs() && view.isPlaced(n.x(), n.y(), n.z())) {
          return ScanResult.fail(ScanResult.Status.PLACED, species);
        }
        logs.add(n);
        logSet.add(n.pack());
        // The count includes the origin and fails only once it exceeds the cap: with maxLogs 256,
        // a 256-log tree passes and a 257th log gives TOO_BIG.
        if (logs.size() > s.maxLogs()) {
          return ScanResult.fail(ScanResult.Status.TOO_BIG, species);
        }
        queue.add(n);
      }
    }

    // Flood natural leaves outward from the face neighbours of every log, up to LEAF_DISTANCE
    // steps and at most maxLeaves leaves.
    List<BlockPos> leaves = new ArrayList<>();
    // Seeding with the logs keeps them from counting as leaves. Positions are marked seen before
    // the leaf test, so non-leaves are also read only once.
    Set<Long> seen = new HashSet<>(logSet);
    ArrayDeque<BlockPos> leafQueue = new ArrayDeque<>();
    ArrayDeque<Integer> depthQueue = new ArrayDeque<>();
    seedLoop:
    for (BlockPos log : logs) {
      for (int[] d : FACES) {
        BlockPos n = log.offset(d[0], d[1], d[2]);
        if (seen.add(n.pack()) && isNaturalLeaf(view, species, n)) {
          leaves.add(n);
          if (leaves.size() >= s.maxLeaves()) {
            break seedLoop;
          }
          leafQueue.add(n);
          depthQueue.add(1);
        }
      }
    }
    while (!leafQueue.isEmpty() && leaves.size() < s.maxLeaves()) {
      BlockPos p = leafQueue.poll();
      int depth = depthQueue.poll();
      // Seeds have depth 1, and a leaf at depth 6 is kept but not expanded, so the farthest leaf
      // is six face steps from a log.
      if (depth >= LEAF_DISTANCE) {
        continue;
      }
      for (int[] d : FACES) {
        BlockPos n = p.offset(d[0], d[1], d[2]);
        if (seen.add(n.pack()) && isNaturalLeaf(view, species, n)) {
          leaves.add(n);
          if (leaves.size() >= s.maxLeaves()) {
            break;
          }
          leafQueue.add(n);
          depthQueue.add(depth + 1);
        }
      }
    }
    // With the default minNaturalLeaves of 4, a tree touching only three natural leaves is
    // refused.
    if (leaves.size() < s.minNaturalLeaves()) {
      return ScanResult.fail(ScanResult.Status.NOT_NATURAL, species);
    }

    logs.sort(Comparator.comparingInt(BlockPos::y));
    List<BlockPos> base = findBase(view, species, logs);
    return ScanResult.ok(
        new Tree(species, origin, List.copyOf(logs), List.copyOf(leaves), base, leaves.size()));
  }

  /** Whether the block is a leaf of this species that is not persistent. */
  private static boolean isNaturalLeaf(BlockView view, TreeSpecies species, BlockPos p) {
    // The persistence flag is read only for blocks that are leaves of this species.
    if (!species.isLeaf(view.type(p.x(), p.y(), p.z())) || view.isPersistentLeaf(p.x(), p.y(), p.z())) {
      return false;
    }
    return true;
  }

  /** The lowest non-root logs of the trunk. */
  private static List<BlockPos> findBase(
      BlockView view, TreeSpecies species, List<BlockPos> sortedLogs) {
    // Works in two passes: first the lowest y among non-root logs, then every non-root log at that
    // y. If every log is a root, minY stays Integer.MAX_VALUE and the base is empty.
    int minY = Integer.MAX_VALUE;
    for (BlockPos log : sortedLogs) {
      if (!species.isRoot(view.type(log.x(), log.y(), log.z()))) {
        minY = Math.min(minY, log.y());
      }
    }
    List<BlockPos> base = new ArrayList<>();
    for (BlockPos log : sortedLogs) {
      if (log.y() == minY && !species.isRoot(view.type(log.x(), log.y(), log.z()))) {
        base.add(log);
      }
    }
    return List.copyOf(base);
  }
}
