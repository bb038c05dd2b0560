/*
 * Implements Scheduling with the main-thread Bukkit scheduler for non-Folia servers, ignoring
 * every location argument. Each delay and period is clamped to at least one tick, so a zero or
 * negative value still waits until a later tick. Repeating tasks are wrapped in a Handle whose
 * cancelled flag is checked before each run, so a callback can stop itself through the handle it
 * receives. Ownership checks only ask whether the caller is on the primary thread.
 */
package dev.cyvatix.util;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.Nullable;

/** Single-threaded scheduling backed by the Bukkit main-thread scheduler. */
final class BukkitScheduling implements Scheduling {

    private final Plugin plugin;

    BukkitScheduling(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void runAt(Location location, long delayTicks, Runnable task) {
        // The location is ignored because all work runs on the main thread. A delay of 0 still
        // runs on the next tick.
        Bukkit.getScheduler().runTaskLater(plugin, task, Math.max(1, delayTicks));
    }

    @Override
    public TaskHandle repeatAt(Location location, long delayTicks, long periodTicks,
                               Consumer<TaskHandle> task) {
        // The handle is created before the timer so the lambda can capture it. The BukkitTask is
        // attached only after runTaskTimer returns.
        var handle = new Handle();
        handle.task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (!handle.cancelled) {
                task.accept(handle);
            }
        }, Math.max(1, delayTicks), Math.max(1, periodTicks));
        return handle;
    }

    @Override
    public @Nullable TaskHandle repeatFor(Entity entity, long delayTicks, long periodTicks,
                                          Consumer<TaskHandle> task, @Nullable Runnable retired) {
        var handle = new Handle();
        handle.task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // Checked again inside the run because cancel() sets the flag immediately, even before
            // the Bukkit task reference is assigned.
            if (handle.cancelled) {
                return;
            }
            // Once the entity is gone, the repeater cancels itself before running retired, so
            // retired runs at most once.
            if (isGone(entity)) {
                handle.cancel();
                if (retired != null) {
                    retired.run();
                }
                return;
            }
            task.accept(handle);
        }, Math.max(1, delayTicks), Math.max(1, periodTicks));
        // Always returns a handle here, although the interface allows null.
        return handle;
    }

    @Override
    public void runFor(Entity entity, long delayTicks, Runnable task) {
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!isGone(entity)) {
                task.run();
            }
        }, Math.max(1, delayTicks));
    }

    @Override
    public void remove(Entity entity) {
        entity.remove();
    }

    @Override
    public boolean isOwned(Location location) {
        // Any main-thread caller owns every location on a non-Folia server.
        return Bukkit.isPrimaryThread();
    }

    @Override
    public boolean isOwned(World world, int chunkX, int chunkZ) {
        return Bukkit.isPrimaryThread();
    }

    private static boolean isGone(Entity entity) {
        // Players count as gone once offline; any other entity counts as gone once it is no longer
        // valid.
        return entity instanceof Player player ? !player.isOnline() : !entity.isValid();
    }

    private static final class Handle implements TaskHandle {
        private BukkitTask task;
        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
            // The null guard covers a cancel() that arrives before runTaskTimer has returned and
            // assigned the task.
            if (task != null) {
                task.cancel();
            }
        }
    }
}
