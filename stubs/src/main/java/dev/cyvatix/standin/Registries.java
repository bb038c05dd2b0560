/*
 * Stand-in for the Paper server (not Minecraft, not the real API): builds the registries and tags
 * that org.bukkit.Registry and org.bukkit.Tag expose, from the stand-in's enums.
 */
package dev.cyvatix.standin;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.Tag;

/** Factories for registries and tags. */
public final class Registries {

    private Registries() {
    }

    /** A registry of every constant of the enum, looked up by its key. */
    public static <T extends Enum<T> & Keyed> Registry<T> of(Class<T> type) {
        // An anonymous class, as javac's lambda for an intersection-typed T fails to link.
        return new Registry<>() {
            @Override
            public T get(NamespacedKey key) {
                for (T value : type.getEnumConstants()) {
                    if (value.getKey().equals(key)) {
                        return value;
                    }
                }
                return null;
            }
        };
    }

    /** A tag minecraft:&lt;name&gt; holding the materials. */
    public static Tag<Material> tag(String name, Material... materials) {
        Set<Material> members = EnumSet.of(materials[0], materials);
        NamespacedKey key = NamespacedKey.minecraft(name);
        return new Tag<>() {
            @Override
            public boolean isTagged(Material item) {
                return members.contains(item);
            }

            @Override
            public NamespacedKey getKey() {
                return key;
            }
        };
    }
}
