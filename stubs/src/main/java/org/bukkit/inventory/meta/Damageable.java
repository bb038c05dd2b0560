/*
 * Stand-in for the Paper server (not Minecraft, not the real API): meta of an item that wears
 * down with use.
 */
package org.bukkit.inventory.meta;

/** An item with durability. */
public interface Damageable extends ItemMeta {

    int getDamage();

    void setDamage(int damage);

    boolean hasMaxDamage();

    int getMaxDamage();
}
