/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an item stack's meta:
 * unbreakable, enchantment levels and damage. As on Paper, every item's meta is Damageable; only a
 * material with durability has a maximum damage.
 */
package dev.cyvatix.standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;

/** Meta of any item. */
public final class StandinItemMeta implements Damageable {

    private final int maxDamage;
    private int damage;
    private boolean unbreakable;
    private Map<Enchantment, Integer> enchants = new HashMap<>();

    private StandinItemMeta(int maxDamage) {
        this.maxDamage = maxDamage;
    }

    /** Fresh meta for a stack of the material. */
    public static StandinItemMeta of(Material material) {
        return new StandinItemMeta(material.getMaxDurability());
    }

    @Override
    public int getDamage() {
        return damage;
    }

    @Override
    public void setDamage(int damage) {
        this.damage = damage;
    }

    @Override
    public boolean hasMaxDamage() {
        return maxDamage > 0;
    }

    @Override
    public int getMaxDamage() {
        if (maxDamage <= 0) {
            throw new IllegalStateException("no max damage; check hasMaxDamage first");
        }
        return maxDamage;
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public int getEnchantLevel(Enchantment ench) {
        return enchants.getOrDefault(ench, 0);
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return enchants.put(ench, level) == null;
    }

    @Override
    public StandinItemMeta clone() {
        try {
            StandinItemMeta copy = (StandinItemMeta) super.clone();
            copy.enchants = new HashMap<>(enchants);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandinItemMeta other && other.maxDamage == maxDamage && other.damage == damage
                && other.unbreakable == unbreakable && other.enchants.equals(enchants);
    }

    @Override
    public int hashCode() {
        return enchants.hashCode() * 31 + damage;
    }

    @Override
    public String toString() {
        return (maxDamage > 0 ? " (damage " + damage + "/" + maxDamage + ")" : "")
                + (unbreakable ? " unbreakable" : "") + (enchants.isEmpty() ? "" : " " + enchants);
    }
}
