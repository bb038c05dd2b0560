/*
 * Stand-in for the Paper server (not Minecraft, not the real API): extra data of an item stack.
 */
package org.bukkit.inventory.meta;

import org.bukkit.enchantments.Enchantment;

/** An item's meta. */
public interface ItemMeta extends Cloneable {

    boolean isUnbreakable();

    int getEnchantLevel(Enchantment ench);

    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    ItemMeta clone();
}
