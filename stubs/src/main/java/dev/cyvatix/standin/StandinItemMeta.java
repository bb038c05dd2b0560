/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an item stack's meta:
 * unbreakable and enchantment levels, plus damage for materials with durability (their meta is
 * Damageable, with the material's durability as its maximum).
 */
package dev.cyvatix.standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/** Meta of any item. */
public class StandinItemMeta implements ItemMeta {

    private boolean unbreakable;
    private Map<Enchantment, Integer> enchants = new HashMap<>();

    /** Fresh meta for a stack of the material. */
    public static StandinItemMeta of(Material material) {
        return material.getMaxDurability() > 0 ? new Wear(material.getMaxDurability()) : new StandinItemMeta();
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
        return o instanceof StandinItemMeta other && other.getClass() == getClass()
                && other.unbreakable == unbreakable && other.enchants.equals(enchants);
    }

    @Override
    public int hashCode() {
        return enchants.hashCode();
    }

    @Override
    public String toString() {
        return (unbreakable ? " unbreakable" : "") + (enchants.isEmpty() ? "" : " " + enchants);
    }

    /** Meta of an item with durability. */
    static final class Wear extends StandinItemMeta implements Damageable {
        private final int maxDamage;
        private int damage;

        Wear(int maxDamage) {
            this.maxDamage = maxDamage;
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
            return true;
        }

        @Override
        public int getMaxDamage() {
            return maxDamage;
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o) && ((Wear) o).damage == damage;
        }

        @Override
        public int hashCode() {
            return super.hashCode() * 31 + damage;
        }

        @Override
        public String toString() {
            return " (damage " + damage + "/" + maxDamage + ")" + super.toString();
        }
    }
}
