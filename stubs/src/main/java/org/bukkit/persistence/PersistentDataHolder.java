/*
 * Stand-in for the Paper server (not Minecraft, not the real API): something that carries plugin
 * data which outlives restarts (a chunk, a player).
 */
package org.bukkit.persistence;

/** Has a {@link PersistentDataContainer}. */
public interface PersistentDataHolder {

    PersistentDataContainer getPersistentDataContainer();
}
