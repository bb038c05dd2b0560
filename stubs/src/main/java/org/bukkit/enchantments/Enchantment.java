/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an enchantment type; only
 * Unbreaking exists here.
 */
package org.bukkit.enchantments;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/** An enchantment. */
public abstract class Enchantment implements Keyed {

    /** Lets a tool skip wear: each point of damage is taken with a chance of 1 in (level + 1). */
    public static final Enchantment UNBREAKING = new Enchantment() {
        @Override
        public NamespacedKey getKey() {
            return NamespacedKey.minecraft("unbreaking");
        }
    };

    @Override
    public String toString() {
        return getKey().getKey();
    }
}
