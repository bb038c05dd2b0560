/*
 * Limits and toggles that TreeScanner and TreeSpecies read during a scan.
 */
package dev.cyvatix.tree;

/**
 * Scan bounds. Kept here so the scanner has no config dependency and can run with simple
 * defaults.
 */
public record ScanSettings(
    int maxLogs,
    int maxLeaves,
    int maxRadius,
    int maxHeight,
    int minNaturalLeaves,
    boolean diagonalSearch,
    boolean includeWoodBlocks,
    boolean includeMangroveRoots,
    boolean includeNetherTrees,
    boolean includeHugeMushrooms,
    boolean trackPlacedLogs,
    boolean onlyFromBase) {

  public static ScanSettings defaults() {
    // By position: 256 logs, 1024 leaves, radius 12, height 64 and 4 natural leaves, with every
    // toggle on except onlyFromBase.
    return new ScanSettings(256, 1024, 12, 64, 4, true, true, true, true, true, true, false);
  }
}
