/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a player's 36 slots and the
 * held slot. Adding fills like stacks before empty slots; removing takes from like stacks.
 */
package dev.cyvatix.standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player's inventory. */
public final class StandinInventory implements PlayerInventory {

    /**
     * Only the 36 storage slots exist here, so indexes 36 to 40 throw
     * ArrayIndexOutOfBoundsException, unlike Paper's player inventory, whose 41 slots include
     * armour and off hand.
     */
    private final ItemStack[] slots = new ItemStack[36];
    private int held;

    @Override
    public ItemStack getItem(int index) {
        return slots[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // The given stack itself is stored, not a copy as Paper stores, so changing that stack
        // afterwards also changes the slot.
        slots[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return slots[held] == null ? new ItemStack(Material.AIR, 0) : slots[held];
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(held, item);
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int amount = item.getAmount();
            for (int pass = 0; pass < 2 && amount > 0; pass++) {
                for (int s = 0; s < slots.length && amount > 0; s++) {
                    ItemStack slot = slots[s];
                    if (pass == 0 && slot != null && slot.isSimilar(item)) {
                        int moved = Math.min(amount, item.getMaxStackSize() - slot.getAmount());
                        slot.setAmount(slot.getAmount() + Math.max(0, moved));
                        amount -= Math.max(0, moved);
                    } else if (pass == 1 && slot == null) {
                        ItemStack put = item.clone();
                        put.setAmount(Math.min(amount, item.getMaxStackSize()));
                        slots[s] = put;
                        amount -= put.getAmount();
                    }
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int s = 0; s < slots.length && amount > 0; s++) {
                if (slots[s] != null && slots[s].isSimilar(items[i])) {
                    int taken = Math.min(amount, slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() - taken);
                    amount -= taken;
                    setItem(s, slots[s]);
                }
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    /** The slots' contents, one "slot: stack" per filled slot, the held one marked. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        for (int s = 0; s < slots.length; s++) {
            if (slots[s] != null) {
                out.append(out.isEmpty() ? "" : ", ").append(s).append(s == held ? "*" : "").append(": ").append(slots[s]);
            }
        }
        return out.isEmpty() ? "empty" : out.toString();
    }
}
