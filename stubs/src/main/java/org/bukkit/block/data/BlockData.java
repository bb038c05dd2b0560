/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the state of a block beyond
 * its material.
 */
package org.bukkit.block.data;

import org.bukkit.Material;

/** A block's material and state. */
public interface BlockData extends Cloneable {

    Material getMaterial();

    BlockData clone();
}
