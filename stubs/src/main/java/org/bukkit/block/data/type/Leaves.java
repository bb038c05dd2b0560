/*
 * Stand-in for the Paper server (not Minecraft, not the real API): leaf block state; persistent
 * leaves (placed by a player) never decay.
 */
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

/** The state of a leaf block. */
public interface Leaves extends BlockData {

    boolean isPersistent();

    void setPersistent(boolean persistent);
}
