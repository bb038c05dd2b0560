/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a particle type and the kind of
 * data it takes (block data for block particles, none for plain ones).
 */
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

/** A particle type. */
public enum Particle implements Keyed {
    BLOCK(BlockData.class), FALLING_DUST(BlockData.class), CLOUD(Void.class), FLAME(Void.class),
    POOF(Void.class), HAPPY_VILLAGER(Void.class);

    private final Class<?> dataType;

    Particle(Class<?> dataType) {
        this.dataType = dataType;
    }

    /** The type of data this particle needs, or Void when it takes none. */
    public Class<?> getDataType() {
        return dataType;
    }

    @Override
    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }
}
