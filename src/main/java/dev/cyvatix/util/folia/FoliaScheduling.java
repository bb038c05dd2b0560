/*
 * Adapts the Scheduling interface to Folia's region and entity schedulers, so each task runs on
 * the thread that owns its location or entity. Every repeating callback receives a TaskHandle
 * wrapping the ScheduledTask's cancel, so the task can stop itself, and the returned handle
 * cancels the same task.
 */
package dev.cyvatix.util.folia;

import dev.cyvatix.util.Scheduling;
import dev.cyvatix.util.TaskHandle;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

/**
 * Folia implementation of {@link Scheduling}, backed by the region scheduler
 * and the entity scheduler that Folia introduces.
 */
public final class FoliaScheduling implements Scheduling {

    /**
     * Owner of every task scheduled here; remove also checks whether it is still enabled.
     */
    private final Plugin plugin;

    public FoliaScheduling(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void runAt(Location location, long delayTicks, Runnable task) {
        // A delay of zero or less runs on the region's next tick instead of being passed to
        // runDelayed.
        if (delayTicks <= 0) {
            Bukkit.getRegionScheduler().run(plugin, location, t -> task.run());
            return;
        }
        Bukkit.getRegionScheduler().runDelayed(plugin, location, t -> task.run(), delayTicks);
    }

    @Override
    public TaskHandle repeatAt(Location location, long delayTicks, long periodTicks,
                               Consumer<TaskHandle> task) {
        // Delay and period are clamped to at least one tick, e.g. delayTicks 0 and periodTicks 20
        // first run after 1 tick, then every 20.
        ScheduledTask t = Bukkit.getRegionScheduler().runAtFixedRate(plugin, location,
            scheduled -> task.accept(scheduled::cancel),
            Math.max(1, delayTicks), Math.max(1, periodTicks));
        return t::cancel;
    }

    @Override
    public @Nullable TaskHandle repeatFor(Entity entity, long delayTicks, long periodTicks,
                                          Consumer<TaskHandle> task, @Nullable Runnable retired) {
        // retired runs instead if the entity is removed; a null task means scheduling failed, so
        // null is returned.
        ScheduledTask t = entity.getScheduler().runAtFixedRate(plugin,
            scheduled -> task.accept(scheduled::cancel), retired,
            Math.max(1, delayTicks), Math.max(1, periodTicks));
        return t == null ? null : t::cancel;
    }

    @Override
    public void runFor(Entity entity, long delayTicks, Runnable task) {
        // No retired callback is given, so the task is dropped if the entity is removed first.
        entity.getScheduler().runDelayed(plugin, scheduled -> task.run(), null, Math.max(1, delayTicks));
    }

    @Override
    public void remove(Entity entity) {
        // A disabled plugin cannot schedule, so removal happens at once; otherwise only the owning
        // region removes directly and other threads defer to the entity's scheduler.
        if (!plugin.isEnabled() || Bukkit.isOwnedByCurrentRegion(entity)) {
            entity.remove();
        } else {
            entity.getScheduler().run(plugin, scheduled -> entity.remove(), null);
        }
    }

    @Override
    public boolean isOwned(Location location) {
        return Bukkit.isOwnedByCurrentRegion(location);
    }

    @Override
    public boolean isOwned(World world, int chunkX, int chunkZ) {
        return Bukkit.isOwnedByCurrentRegion(world, chunkX, chunkZ);
    }
}
