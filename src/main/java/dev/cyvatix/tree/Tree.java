/*
 * Result record that TreeScanner builds for OK scans, passing it unmodifiable copies of its lists.
 */
package dev.cyvatix.tree;

import java.util.List;

/**
 * A fully-scanned natural tree: the connected logs, the leaves that proved it natural, and its
 * base blocks.
 *
 * @param logs every log position, bottom-up (sorted by ascending {@code y})
 * @param leaves natural leaf positions connected to the logs
 * @param base the lowest non-root log blocks
 * @param naturalLeaves count of leaves that were not persistent
 */
public record Tree(
    TreeSpecies species,
    BlockPos origin,
    List<BlockPos> logs,
    List<BlockPos> leaves,
    List<BlockPos> base,
    int naturalLeaves) {

  /**
   * Counts logs only; leaves are not included.
   */
  public int size() {
    return logs.size();
  }
}
