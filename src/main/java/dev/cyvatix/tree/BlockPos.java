/*
 * An immutable block position in world coordinates. pack gives each position over the world's
 * height range its own long, which the scanner keeps in its visited sets; block, location and
 * center turn the position back into a world block or point.
 */
package dev.cyvatix.tree;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/** A block's integer coordinates, independent of any world. */
public record BlockPos(int x, int y, int z) {

  public static BlockPos of(Block block) {
    return new BlockPos(block.getX(), block.getY(), block.getZ());
  }

  /**
   * Packs x and z into 26 bits each and y into the low 12 bits, two's complement, so every
   * position with |x|, |z| below 2^25 and y in [-2048, 2047] gets a distinct value.
   */
  public long pack() {
    return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
  }

  public BlockPos offset(int dx, int dy, int dz) {
    return new BlockPos(x + dx, y + dy, z + dz);
  }

  public Block block(World world) {
    return world.getBlockAt(x, y, z);
  }

  /** The block's minimum corner. */
  public Location location(World world) {
    return new Location(world, x, y, z);
  }

  /** The block's centre: the minimum corner plus half a block on each axis. */
  public Location center(World world) {
    return new Location(world, x + 0.5, y + 0.5, z + 0.5);
  }
}
