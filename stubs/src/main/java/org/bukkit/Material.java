/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the block and item types the
 * plugin, its tests and the console use, with their durability and stack size. A block's data
 * is made from its material; leaves get data that remembers persistence.
 */
package org.bukkit;

import java.util.Locale;

/** A block or item type. */
public enum Material implements Keyed {
    AIR, STONE, DIRT, GRASS_BLOCK, PODZOL, COARSE_DIRT, MYCELIUM, ROOTED_DIRT, MOSS_BLOCK, PALE_MOSS_BLOCK,
    MUD, MUDDY_MANGROVE_ROOTS, CRIMSON_NYLIUM, WARPED_NYLIUM, NETHERRACK, WATER, LAVA,
    OAK_LOG, OAK_WOOD, OAK_LEAVES, AZALEA_LEAVES, FLOWERING_AZALEA_LEAVES, OAK_SAPLING, OAK_PLANKS,
    SPRUCE_LOG, SPRUCE_WOOD, SPRUCE_LEAVES, SPRUCE_SAPLING,
    BIRCH_LOG, BIRCH_WOOD, BIRCH_LEAVES, BIRCH_SAPLING,
    JUNGLE_LOG, JUNGLE_WOOD, JUNGLE_LEAVES, JUNGLE_SAPLING,
    ACACIA_LOG, ACACIA_WOOD, ACACIA_LEAVES, ACACIA_SAPLING,
    DARK_OAK_LOG, DARK_OAK_WOOD, DARK_OAK_LEAVES, DARK_OAK_SAPLING,
    MANGROVE_LOG, MANGROVE_WOOD, MANGROVE_ROOTS, MANGROVE_LEAVES, MANGROVE_PROPAGULE,
    CHERRY_LOG, CHERRY_WOOD, CHERRY_LEAVES, CHERRY_SAPLING,
    PALE_OAK_LOG, PALE_OAK_WOOD, PALE_OAK_LEAVES, PALE_OAK_SAPLING,
    CRIMSON_STEM, CRIMSON_HYPHAE, NETHER_WART_BLOCK, SHROOMLIGHT, CRIMSON_FUNGUS,
    WARPED_STEM, WARPED_HYPHAE, WARPED_WART_BLOCK, WARPED_FUNGUS,
    MUSHROOM_STEM, RED_MUSHROOM_BLOCK, BROWN_MUSHROOM_BLOCK,
    STICK, WRITTEN_BOOK, SHEARS(238),
    WOODEN_AXE(59), STONE_AXE(131), IRON_AXE(250), GOLDEN_AXE(32), DIAMOND_AXE(1561), NETHERITE_AXE(2031);

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    @Override
    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    /** Uses an item of this type can take before it breaks; 0 for items without durability. */
    public short getMaxDurability() {
        return maxDurability;
    }

    public boolean isAir() {
        return this == AIR;
    }

    /** The material with exactly this name, or null. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Looks a material up loosely: any case, an optional minecraft: prefix, spaces or dashes for underscores. */
    public static Material matchMaterial(String name) {
        String plain = name.trim().toUpperCase(Locale.ROOT);
        if (plain.startsWith("MINECRAFT:")) {
            plain = plain.substring("MINECRAFT:".length());
        }
        return getMaterial(plain.replace(' ', '_').replace('-', '_'));
    }
}
