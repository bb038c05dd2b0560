/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a player's inventory with the
 * held hotbar slot.
 */
package org.bukkit.inventory;

/** A player's inventory. */
public interface PlayerInventory extends Inventory {

    /** The stack in the held slot; an AIR stack when empty. */
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);
}
