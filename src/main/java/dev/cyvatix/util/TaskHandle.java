/*
 * Stops a scheduled repeating task; the repeat methods in Scheduling return one and pass it to
 * each run of the callback.
 */
package dev.cyvatix.util;

/** Cancels a repeating task, on the spot or from inside its own callback. */
@FunctionalInterface
public interface TaskHandle {
    void cancel();
}
