/*
 * Classifies block materials into wood species, separating each species' logs, wood blocks, roots,
 * leaves and sapling. Each constant holds its own material sets, and every query goes through
 * them, with scan toggles deciding which sets count. isLog applies those toggles to a single
 * species, fromLog adds the per-kind enable check and returns the first species that matches, and
 * isAnyLog ignores all toggles.
 */
package dev.cyvatix.tree;

import static org.bukkit.Material.*;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;
import org.jetbrains.annotations.Nullable;

/** The handled wood species and how their blocks group together. */
public enum TreeSpecies {
    /**
     * Azalea and flowering azalea leaves are grouped with oak, so isLeaf reports them as OAK
     * leaves.
     */
    OAK(Kind.OVERWORLD, set(OAK_LOG), set(OAK_WOOD), set(),
            set(OAK_LEAVES, AZALEA_LEAVES, FLOWERING_AZALEA_LEAVES), OAK_SAPLING),
    SPRUCE(Kind.OVERWORLD, set(SPRUCE_LOG), set(SPRUCE_WOOD), set(), set(SPRUCE_LEAVES), SPRUCE_SAPLING),
    BIRCH(Kind.OVERWORLD, set(BIRCH_LOG), set(BIRCH_WOOD), set(), set(BIRCH_LEAVES), BIRCH_SAPLING),
    JUNGLE(Kind.OVERWORLD, set(JUNGLE_LOG), set(JUNGLE_WOOD), set(), set(JUNGLE_LEAVES), JUNGLE_SAPLING),
    ACACIA(Kind.OVERWORLD, set(ACACIA_LOG), set(ACACIA_WOOD), set(), set(ACACIA_LEAVES), ACACIA_SAPLING),
    DARK_OAK(Kind.OVERWORLD, set(DARK_OAK_LOG), set(DARK_OAK_WOOD), set(), set(DARK_OAK_LEAVES), DARK_OAK_SAPLING),
    MANGROVE(Kind.OVERWORLD, set(MANGROVE_LOG),
            set(MANGROVE_WOOD), set(MANGROVE_ROOTS),
            set(MANGROVE_LEAVES), MANGROVE_PROPAGULE),
    CHERRY(Kind.OVERWORLD, set(CHERRY_LOG), set(CHERRY_WOOD), set(), set(CHERRY_LEAVES), CHERRY_SAPLING),
    /**
     * When named cannot find a material it returns null, and set drops that null, so on such a
     * server this species has empty sets and a null sapling and never matches any block.
     */
    PALE_OAK(Kind.OVERWORLD, set(named("PALE_OAK_LOG")), set(named("PALE_OAK_WOOD")), set(),
            set(named("PALE_OAK_LEAVES")), named("PALE_OAK_SAPLING")),
    /**
     * SHROOMLIGHT appears in both nether leaf sets, so isLeaf is true for it on CRIMSON and WARPED
     * alike.
     */
    CRIMSON(Kind.NETHER, set(CRIMSON_STEM), set(CRIMSON_HYPHAE), set(),
            set(NETHER_WART_BLOCK, SHROOMLIGHT), CRIMSON_FUNGUS),
    WARPED(Kind.NETHER, set(WARPED_STEM), set(WARPED_HYPHAE), set(),
            set(WARPED_WART_BLOCK, SHROOMLIGHT), WARPED_FUNGUS),
    /**
     * Has no wood or root variants and no sapling, so sapling() returns null for it.
     */
    HUGE_MUSHROOM(Kind.MUSHROOM, set(MUSHROOM_STEM), set(), set(),
            set(RED_MUSHROOM_BLOCK, BROWN_MUSHROOM_BLOCK), null);

    public enum Kind { OVERWORLD, NETHER, MUSHROOM }

    private final Kind kind;
    /**
     * Log-like materials that always count, whatever the toggles.
     */
    private final Set<Material> logs;
    private final Set<Material> woods;
    private final Set<Material> roots;
    private final Set<Material> leaves;
    private final @Nullable Material sapling;

    TreeSpecies(Kind kind, Set<Material> logs, Set<Material> woods, Set<Material> roots,
                Set<Material> leaves, @Nullable Material sapling) {
        this.kind = kind;
        this.logs = logs;
        this.woods = woods;
        this.roots = roots;
        this.leaves = leaves;
        this.sapling = sapling;
    }

    public Kind kind() { return kind; }

    public @Nullable Material sapling() { return sapling; }

    /** Whether this species is in play under the current detection toggles. */
    public boolean isEnabled(ScanSettings s) {
        // The switch is exhaustive over Kind, so adding a Kind constant without a case here fails
        // to compile.
        return switch (kind) {
            case OVERWORLD -> true;
            case NETHER -> s.includeNetherTrees();
            case MUSHROOM -> s.includeHugeMushrooms();
        };
    }

    public boolean isLog(Material m, ScanSettings s) {
        // Logs always count, wood blocks only with includeWoodBlocks, and roots only with
        // includeMangroveRoots. The species' own enabled state is not checked here; fromLog does
        // that.
        return logs.contains(m)
                || (s.includeWoodBlocks() && woods.contains(m))
                || (s.includeMangroveRoots() && roots.contains(m));
    }

    /**
     * Unlike isLog, this ignores the includeMangroveRoots toggle.
     */
    public boolean isRoot(Material m) { return roots.contains(m); }

    public boolean isLeaf(Material m) { return leaves.contains(m); }

    /** The first enabled species that counts the material as a log, if any. */
    public static @Nullable TreeSpecies fromLog(Material m, ScanSettings s) {
        // Species are checked in declaration order and the first match wins; the log, wood and
        // root sets shown do not overlap, so at most one species can match.
        for (TreeSpecies species : values()) {
            if (species.isEnabled(s) && species.isLog(m, s)) {
                return species;
            }
        }
        return null;
    }

    /**
     * Ignores both the toggles and isEnabled, so MANGROVE_ROOTS or CRIMSON_STEM returns true even
     * when that category is switched off.
     */
    public static boolean isAnyLog(Material m) {
        for (TreeSpecies species : values()) {
            if (species.logs.contains(m) || species.woods.contains(m) || species.roots.contains(m)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a mutable EnumSet and skips null entries, which is how a missing named material ends
     * up as an empty set. Calling it with no arguments gives an empty set.
     */
    private static Set<Material> set(@Nullable Material... materials) {
        var set = EnumSet.noneOf(Material.class);
        for (Material material : materials) {
            if (material != null) {
                set.add(material);
            }
        }
        return set;
    }

    /** Looks up a material by name, returning null when this server version lacks it. */
    private static @Nullable Material named(String name) {
        return Material.getMaterial(name);
    }
}
