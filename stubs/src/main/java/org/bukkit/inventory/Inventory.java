/*
 * Stand-in for the Paper server (not Minecraft, not the real API): slots of item stacks.
 */
package org.bukkit.inventory;

import java.util.HashMap;

/** An inventory. */
public interface Inventory {

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** Adds the stacks, filling like stacks first; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** Removes the stacks' amounts; returns what could not be removed, by argument index. */
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);
}
