package dev.cyvatix.fell;

/** Chops a validated, scanned tree. */
public interface Feller {
    /** @param done runs once the tree has been felled */
    void fell(FellContext ctx, Runnable done);

    /** Finishes or drops any in-flight work (plugin shutdown). */
    default void shutdown() {
    }
}
