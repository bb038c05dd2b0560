/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an event about a block.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/** An event that concerns one block. */
public abstract class BlockEvent extends Event {

    protected Block block;

    protected BlockEvent(Block block) {
        this.block = block;
    }

    public final Block getBlock() {
        return block;
    }
}
