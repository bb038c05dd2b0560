/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a display entity showing a
 * block.
 */
package org.bukkit.entity;

import org.bukkit.block.data.BlockData;

/** Shows a block. */
public interface BlockDisplay extends Display {

    BlockData getBlock();

    void setBlock(BlockData block);
}
