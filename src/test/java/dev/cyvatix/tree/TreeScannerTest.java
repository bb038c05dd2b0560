/*
 * The scanner's rules that felling rests on: species, roots below the origin, the log cap, the
 * leaf flood's depth and persistent leaves, over blocks held in a map.
 */
package dev.cyvatix.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class TreeScannerTest {

    /**
     * Positions missing from this map read as air through the view below, so each test builds only
     * the blocks it needs.
     */
    private final Map<BlockPos, Material> blocks = new HashMap<>();
    private final Set<BlockPos> persistent = new HashSet<>();
    private final BlockView view = new BlockView() {
        @Override
        public Material type(int x, int y, int z) {
            return blocks.getOrDefault(new BlockPos(x, y, z), Material.AIR);
        }

        @Override
        public boolean isPersistentLeaf(int x, int y, int z) {
            return persistent.contains(new BlockPos(x, y, z));
        }

        @Override
        public boolean isPlaced(int x, int y, int z) {
            return false;
        }
    };

    /**
     * Only the first argument, the log cap, and the fifth, the natural-leaf minimum, change
     * between tests; the rest stay fixed.
     */
    private static ScanSettings settings(int maxLogs, int minNaturalLeaves) {
        return new ScanSettings(maxLogs, 1024, 12, 64, minNaturalLeaves, true, true, true, true, true, true, false);
    }

    private ScanResult scan(int y, ScanSettings s) {
        return new TreeScanner().scan(view, new BlockPos(0, y, 0), s);
    }

    @Test
    void logsJoinBySpeciesAndOnlyRootsReachBelowTheOrigin() {
        blocks.put(new BlockPos(1, 62, 0), Material.MANGROVE_ROOTS);
        for (int y = 63; y <= 66; y++) {
            blocks.put(new BlockPos(0, y, 0), Material.MANGROVE_LOG);
        }
        blocks.put(new BlockPos(1, 65, 0), Material.BIRCH_LOG);
        blocks.put(new BlockPos(0, 67, 0), Material.MANGROVE_LEAVES);

        // With the origin at y 63, the expected size of five takes in the root at y 62 beside the
        // bottom log, while the birch log touching the trunk stays out.
        Tree tree = scan(63, settings(256, 1)).tree();
        assertEquals(TreeSpecies.MANGROVE, tree.species());
        assertEquals(5, tree.size(), "four logs and the root, not the birch");
        assertEquals(List.of(new BlockPos(0, 63, 0)), tree.base());
        // From y 64, the expected three logs leave out both the log at y 63 and the root that is
        // reached only through it.
        assertEquals(3, scan(64, settings(256, 1)).tree().size(), "the log below the origin is left out");
    }

    @Test
    void logCapCountsTheOriginAndLeavesReachSixStepsUnlessPersistent() {
        for (int y = 0; y < 4; y++) {
            blocks.put(new BlockPos(0, y, 0), Material.OAK_LOG);
        }
        for (int x = 1; x <= 7; x++) {
            blocks.put(new BlockPos(x, 3, 0), Material.OAK_LEAVES);
        }
        // Leaves run from x 1 to x 7 off the top log, and six are expected, so the leaf at x 7,
        // seven steps out, is not reached.
        assertEquals(6, scan(0, settings(4, 0)).tree().leaves().size());
        // Four logs against a cap of three give TOO_BIG, so the origin log counts toward the cap.
        assertEquals(ScanResult.Status.TOO_BIG, scan(0, settings(3, 0)).status());
        persistent.add(new BlockPos(1, 3, 0));
        // Every other leaf lies beyond the persistent one at x 1, so NOT_NATURAL with a minimum of
        // one means the flood neither counts that leaf nor passes it.
        assertEquals(ScanResult.Status.NOT_NATURAL, scan(0, settings(4, 1)).status());
    }
}
