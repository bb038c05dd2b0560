/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a player's item has run out of
 * durability and breaks.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** A player's item breaks. */
public class PlayerItemBreakEvent extends PlayerEvent {

    public PlayerItemBreakEvent(Player player, ItemStack brokenItem) {
        super(player);
    }
}
