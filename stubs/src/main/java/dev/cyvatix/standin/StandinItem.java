/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an item stack lying in the
 * world.
 */
package dev.cyvatix.standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A dropped item. */
final class StandinItem extends StandinEntity implements Item {

    private final ItemStack stack;

    StandinItem(StandinWorld world, Location location, ItemStack stack) {
        super(world, location, UUID.randomUUID());
        this.stack = stack;
    }

    @Override
    public String describe() {
        return "Item " + stack + " at " + location;
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }
}
