/*
 * Holds a scan's status plus the species and tree it found. fail always leaves the tree null, and
 * ok takes the species from the tree, so through these factories a non-null tree comes only with
 * OK.
 */
package dev.cyvatix.tree;

import org.jetbrains.annotations.Nullable;

/** Outcome of a {@link TreeScanner} scan: either a found tree or the reason it was refused. */
public record ScanResult(ScanResult.Status status, @Nullable TreeSpecies species, @Nullable Tree tree) {

  /** Why a scan succeeded ({@link #OK}) or was refused. */
  public enum Status {
    OK,
    NOT_A_LOG,
    PLACED, // touches a player-placed log
    TOO_BIG,
    NOT_NATURAL, // too few natural leaves
    NOT_BASE // the block below the broken log is also a log
  }

  public static ScanResult fail(Status status, @Nullable TreeSpecies species) {
    return new ScanResult(status, species, null);
  }

  public static ScanResult ok(Tree tree) {
    return new ScanResult(Status.OK, tree.species(), tree);
  }

  public boolean isOk() {
    return status == Status.OK;
  }

  @Override
  public @Nullable TreeSpecies species() {
    return species;
  }

  @Override
  public @Nullable Tree tree() {
    return tree;
  }
}
