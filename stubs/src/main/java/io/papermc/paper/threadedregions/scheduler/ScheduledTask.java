/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a task on Paper's region or
 * entity scheduler.
 */
package io.papermc.paper.threadedregions.scheduler;

/** A scheduled task. */
public interface ScheduledTask {

    /** Stops future runs and tells what state the task was in. */
    CancelledState cancel();

    /** What {@link #cancel} found. */
    enum CancelledState {
        CANCELLED_BY_CALLER, CANCELLED_ALREADY, RUNNING, ALREADY_EXECUTED, NEXT_RUNS_CANCELLED,
        NEXT_RUNS_CANCELLED_ALREADY
    }
}
