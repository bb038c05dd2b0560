/*
 * Stand-in for the Paper server (not Minecraft, not the real API): anything named by a namespaced
 * key, such as a material or a particle.
 */
package org.bukkit;

/** An object identified by a {@link NamespacedKey}. */
public interface Keyed {

    /** The key that names this object. */
    NamespacedKey getKey();
}
