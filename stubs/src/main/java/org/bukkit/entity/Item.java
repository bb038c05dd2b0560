/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an item stack lying in the
 * world.
 */
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** A dropped item. */
public interface Item extends Entity {

    ItemStack getItemStack();
}
