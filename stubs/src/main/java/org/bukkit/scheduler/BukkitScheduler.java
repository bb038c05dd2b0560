/*
 * Stand-in for the Paper server (not Minecraft, not the real API): runs tasks on the main thread
 * after a number of ticks.
 */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** The main-thread scheduler. */
public interface BukkitScheduler {

    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
