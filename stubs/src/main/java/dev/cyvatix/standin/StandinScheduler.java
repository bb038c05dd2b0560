/*
 * Stand-in for the Paper server (not Minecraft, not the real API): one tick loop behind the
 * Bukkit scheduler and Paper's region and entity schedulers. Tasks run only inside tick(n), in
 * the order of the tick they are due (then the order they were scheduled); a delay below one tick
 * waits one tick. An entity task runs its retired callback instead, once, when its entity is gone.
 */
package dev.cyvatix.standin;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** The server's scheduler. */
public final class StandinScheduler implements BukkitScheduler, RegionScheduler {

    /** A queued run. */
    private abstract static class Task {
        final Plugin plugin;
        final long period;
        long due;
        long order;
        boolean cancelled;
        boolean running;
        boolean done;

        Task(Plugin plugin, long period) {
            this.plugin = plugin;
            this.period = period;
        }

        abstract void fire();
    }

    private final StandinServer server;
    private final PriorityQueue<Task> queue = new PriorityQueue<>(
            Comparator.comparingLong((Task t) -> t.due).thenComparingLong(t -> t.order));
    private long currentTick;
    private long scheduled;

    StandinScheduler(StandinServer server) {
        this.server = server;
    }

    /** Advances the server by {@code ticks} ticks, running every task that comes due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            while (!queue.isEmpty() && queue.peek().due <= currentTick) {
                Task task = queue.poll();
                if (task.cancelled) {
                    continue;
                }
                task.running = true;
                try {
                    task.fire();
                } catch (RuntimeException e) {
                    server.print("Task of " + task.plugin.getName() + " failed: " + e);
                    e.printStackTrace();
                } finally {
                    task.running = false;
                }
                if (task.period > 0 && !task.cancelled) {
                    enqueue(task, task.period);
                } else {
                    task.done = true;
                }
            }
        }
    }

    void cancel(Plugin plugin) {
        queue.removeIf(task -> task.plugin == plugin);
    }

    private <T extends Task> T enqueue(T task, long delay) {
        task.due = currentTick + Math.max(1, delay);
        task.order = scheduled++;
        queue.add(task);
        return task;
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return enqueue(new Timer(plugin, task, 0), delay);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return enqueue(new Timer(plugin, task, Math.max(1, period)), delay);
    }

    @Override
    public ScheduledTask run(Plugin plugin, Location location, Consumer<ScheduledTask> task) {
        return runDelayed(plugin, location, task, 1);
    }

    @Override
    public ScheduledTask runDelayed(Plugin plugin, Location location, Consumer<ScheduledTask> task, long delayTicks) {
        // The location is ignored: every region task joins the one shared queue and runs on the
        // tick loop's thread, whereas Paper runs it on the region that owns that location.
        return enqueue(new Paper(plugin, task, null, null, 0), delayTicks);
    }

    @Override
    public ScheduledTask runAtFixedRate(Plugin plugin, Location location, Consumer<ScheduledTask> task,
                                        long initialDelayTicks, long periodTicks) {
        // A period or initial delay below one tick is raised to one here and in enqueue, whereas
        // Paper refuses such a value with an IllegalArgumentException.
        return enqueue(new Paper(plugin, task, null, null, Math.max(1, periodTicks)), initialDelayTicks);
    }

    /** The entity scheduler of one entity. */
    EntityScheduler forEntity(StandinEntity entity) {
        return new EntityScheduler() {
            @Override
            public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
                return runDelayed(plugin, task, retired, 1);
            }

            @Override
            public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired,
                                            long delayTicks) {
                return entity.isValid() ? enqueue(new Paper(plugin, task, entity, retired, 0), delayTicks) : null;
            }

            @Override
            public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired,
                                                long initialDelayTicks, long periodTicks) {
                return entity.isValid()
                        ? enqueue(new Paper(plugin, task, entity, retired, Math.max(1, periodTicks)), initialDelayTicks)
                        : null;
            }
        };
    }

    /** A Bukkit scheduler task. */
    private static final class Timer extends Task implements BukkitTask {
        private final Runnable body;

        Timer(Plugin plugin, Runnable body, long period) {
            super(plugin, period);
            this.body = body;
        }

        @Override
        void fire() {
            body.run();
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /** A region or entity scheduler task. */
    private static final class Paper extends Task implements ScheduledTask {
        private final Consumer<ScheduledTask> body;
        private final StandinEntity entity;
        private final Runnable retired;

        Paper(Plugin plugin, Consumer<ScheduledTask> body, StandinEntity entity, Runnable retired, long period) {
            super(plugin, period);
            this.body = body;
            this.entity = entity;
            this.retired = retired;
        }

        @Override
        void fire() {
            if (entity != null && !entity.isValid()) {
                cancelled = true;
                if (retired != null) {
                    retired.run();
                }
                return;
            }
            body.accept(this);
        }

        @Override
        public CancelledState cancel() {
            // A repeating task cancelled a second time while it runs also returns here, so this
            // stub never gives NEXT_RUNS_CANCELLED_ALREADY, which Paper returns in that case.
            if (cancelled) {
                return CancelledState.CANCELLED_ALREADY;
            }
            if (done) {
                return CancelledState.ALREADY_EXECUTED;
            }
            cancelled = true;
            if (running) {
                return period > 0 ? CancelledState.NEXT_RUNS_CANCELLED : CancelledState.RUNNING;
            }
            return CancelledState.CANCELLED_BY_CALLER;
        }
    }
}
