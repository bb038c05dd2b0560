/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an item of a player's is about
 * to lose durability; a listener may cancel it.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/** A player's item takes damage. */
public class PlayerItemDamageEvent extends PlayerEvent implements Cancellable {

    private final int damage;
    private boolean cancelled;

    public PlayerItemDamageEvent(Player player, ItemStack what, int damage) {
        super(player);
        this.damage = damage;
    }

    /** Durability points the item loses. */
    public int getDamage() {
        return damage;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
