/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a 16x16 column of the world,
 * which carries its own persistent data.
 */
package org.bukkit;

import org.bukkit.persistence.PersistentDataHolder;

/** A chunk of a world; every chunk of the stand-in's world is loaded. */
public interface Chunk extends PersistentDataHolder {
}
