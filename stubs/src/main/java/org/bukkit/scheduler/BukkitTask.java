/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a task on the main-thread
 * scheduler.
 */
package org.bukkit.scheduler;

/** A scheduled task. */
public interface BukkitTask {

    /** Stops the task; a pending run does not happen. */
    void cancel();
}
