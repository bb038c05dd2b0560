/*
 * Stand-in for the Paper server (not Minecraft, not the real API): persistent data of a chunk or
 * a player, kept in memory for as long as the server runs. Arrays are copied in and out.
 */
package dev.cyvatix.standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Typed values by key. */
final class StandinDataContainer implements PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new HashMap<>();

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, value instanceof long[] array ? array.clone() : value);
    }

    @Override
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key);
        if (!type.getComplexType().isInstance(value)) {
            return null;
        }
        C typed = type.getComplexType().cast(value);
        return typed instanceof long[] array ? type.getComplexType().cast(array.clone()) : typed;
    }

    @Override
    public void remove(NamespacedKey key) {
        values.remove(key);
    }
}
