/*
 * Stand-in for the Paper server (not Minecraft, not the real API): block state. A leaf material
 * (any *_LEAVES) gets Leaves data, which keeps its persistence; any other block is its material
 * alone.
 */
package dev.cyvatix.standin;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Leaves;

/** Plain block data. */
public class StandinBlockData implements BlockData {

    private final Material material;

    StandinBlockData(Material material) {
        this.material = material;
    }

    /** The default data of a material: natural (non-persistent) leaves for a leaf block. */
    public static StandinBlockData of(Material material) {
        return material.name().endsWith("_LEAVES") ? new LeafData(material) : new StandinBlockData(material);
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    @Override
    public StandinBlockData clone() {
        try {
            return (StandinBlockData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return material.getKey().getKey();
    }

    /** Leaf state. */
    static final class LeafData extends StandinBlockData implements Leaves {
        private boolean persistent;

        LeafData(Material material) {
            super(material);
        }

        @Override
        public boolean isPersistent() {
            return persistent;
        }

        @Override
        public void setPersistent(boolean persistent) {
            this.persistent = persistent;
        }

        @Override
        public String toString() {
            return super.toString() + (persistent ? "[persistent]" : "");
        }
    }
}
