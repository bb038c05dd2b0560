/*
 * Stand-in for the Paper server (not Minecraft, not the real API): named groups of materials as
 * the game's data packs define them; only the groups the plugin asks about exist here.
 */
package org.bukkit;

import dev.cyvatix.standin.Registries;

/** A named group of keyed values. */
public interface Tag<T extends Keyed> extends Keyed {

    /** Blocks saplings and propagules grow on. */
    Tag<Material> DIRT = Registries.tag("dirt", Material.DIRT, Material.GRASS_BLOCK, Material.PODZOL,
            Material.COARSE_DIRT, Material.MYCELIUM, Material.ROOTED_DIRT, Material.MOSS_BLOCK,
            Material.PALE_MOSS_BLOCK, Material.MUD, Material.MUDDY_MANGROVE_ROOTS);

    /** Blocks fungi grow on. */
    Tag<Material> NYLIUM = Registries.tag("nylium", Material.CRIMSON_NYLIUM, Material.WARPED_NYLIUM);

    /** Every axe. */
    Tag<Material> ITEMS_AXES = Registries.tag("axes", Material.WOODEN_AXE, Material.STONE_AXE,
            Material.IRON_AXE, Material.GOLDEN_AXE, Material.DIAMOND_AXE, Material.NETHERITE_AXE);

    /** Whether the value belongs to this group. */
    boolean isTagged(T item);
}
