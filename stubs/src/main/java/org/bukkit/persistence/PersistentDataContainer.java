/*
 * Stand-in for the Paper server (not Minecraft, not the real API): typed values stored under
 * namespaced keys.
 */
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

/** Key-value plugin data of a holder. */
public interface PersistentDataContainer {

    <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);

    /** The value stored under the key, or null when absent or of another type. */
    <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type);

    void remove(NamespacedKey key);
}
