/*
 * Read access that TreeScanner uses for block types, leaf persistence and placed marks, so a scan
 * can run over any source of blocks.
 */
package dev.cyvatix.tree;

import org.bukkit.Material;

/**
 * A read-only view of blocks needed to scan a tree. The {@code (x, y, z)} are world coordinates so
 * the scanner can cross chunk borders.
 */
public interface BlockView {

  Material type(int x, int y, int z);

  /** Whether the leaf at this block is persistent (will not decay). */
  boolean isPersistentLeaf(int x, int y, int z);

  /** Whether the log at this block was placed by a player rather than grown naturally. */
  boolean isPlaced(int x, int y, int z);
}
