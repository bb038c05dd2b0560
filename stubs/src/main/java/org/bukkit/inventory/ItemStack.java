/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a stack of items of one
 * material, with its meta (damage, unbreakable, enchantments).
 */
package org.bukkit.inventory;

import dev.cyvatix.standin.StandinItemMeta;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/** Items of one type and amount. */
public class ItemStack implements Cloneable {

    private Material type;
    private int amount;
    private StandinItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        this.meta = StandinItemMeta.of(type);
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy of the stack's meta; changes apply through {@link #setItemMeta}. */
    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = ((StandinItemMeta) itemMeta).clone();
        return true;
    }

    public int getEnchantmentLevel(Enchantment ench) {
        return meta.getEnchantLevel(ench);
    }

    /** How many of these fit in one slot: 1 for tools, else 64. */
    public int getMaxStackSize() {
        return type.getMaxDurability() > 0 ? 1 : 64;
    }

    /** Same type and meta, whatever the amount. */
    public boolean isSimilar(ItemStack stack) {
        return stack != null && stack.type == type && stack.meta.equals(meta);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return amount + "x " + type.getKey().getKey() + meta;
    }
}
