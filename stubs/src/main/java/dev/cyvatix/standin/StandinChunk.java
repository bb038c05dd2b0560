/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a chunk, which here only
 * carries its persistent data.
 */
package dev.cyvatix.standin;

import org.bukkit.Chunk;
import org.bukkit.persistence.PersistentDataContainer;

/** A chunk's data. */
final class StandinChunk implements Chunk {

    private final StandinDataContainer data = new StandinDataContainer();

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
