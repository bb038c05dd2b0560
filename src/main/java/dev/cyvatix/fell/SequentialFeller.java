/*
 * Breaks a tree's extra logs a few at a time on a repeating task, highest first or lowest first.
 * Each step hands its slice of logs to an InstantFeller, so a log breaks, drops and shows
 * particles exactly as in instant mode. done runs once after the last step; shutdown breaks what
 * is left of every tree still in progress and runs its done.
 */
package dev.cyvatix.fell;

import dev.cyvatix.CyvaTixPlugin;
import dev.cyvatix.config.Options;
import dev.cyvatix.config.PluginConfig;
import dev.cyvatix.tree.BlockPos;
import dev.cyvatix.util.TaskHandle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Chops a tree in timed steps of {@code felling.sequential.blocks-per-step} logs. */
public final class SequentialFeller implements Feller {

    private final CyvaTixPlugin plugin;
    private final InstantFeller instant;
    /** Trees still being chopped; shutdown finishes them. */
    private final Set<Run> active = ConcurrentHashMap.newKeySet();

    public SequentialFeller(CyvaTixPlugin plugin) {
        this.plugin = plugin;
        this.instant = new InstantFeller(plugin);
    }

    @Override
    public void fell(FellContext ctx, Runnable done) {
        PluginConfig.Felling cfg = plugin.settings().felling();
        List<BlockPos> order = new ArrayList<>(ctx.logs());
        Comparator<BlockPos> byY = Comparator.comparingInt(BlockPos::y);
        order.sort(cfg.sequentialOrder() == Options.SequentialOrder.TOP_DOWN ? byY.reversed() : byY);
        Run run = new Run(ctx, new ArrayDeque<>(order), done);
        active.add(run);
        run.task = plugin.scheduling().repeatAt(ctx.tree().origin().center(ctx.world()),
                cfg.sequentialInterval(), cfg.sequentialInterval(), task -> step(run, task, cfg.sequentialPerStep()));
    }

    /** Breaks the next {@code perStep} logs; the step that empties the queue finishes the tree. */
    private void step(Run run, TaskHandle task, int perStep) {
        List<BlockPos> slice = new ArrayList<>();
        while (slice.size() < perStep && !run.left.isEmpty()) {
            slice.add(run.left.poll());
        }
        breakAll(run, slice);
        if (run.left.isEmpty()) {
            task.cancel();
            finish(run);
        }
    }

    private void breakAll(Run run, List<BlockPos> logs) {
        FellContext ctx = run.ctx;
        instant.fell(new FellContext(ctx.player(), ctx.world(), ctx.tree(), logs, ctx.tool(), ctx.direction()), () -> {
        });
    }

    private void finish(Run run) {
        // Removal decides who finishes, so a tree is never finished twice.
        if (active.remove(run)) {
            run.done.run();
        }
    }

    @Override
    public void shutdown() {
        for (Run run : List.copyOf(active)) {
            if (run.task != null) {
                run.task.cancel();
            }
            breakAll(run, List.copyOf(run.left));
            run.left.clear();
            finish(run);
        }
    }

    /** One tree in progress: the logs still standing, in breaking order. */
    private static final class Run {
        final FellContext ctx;
        final ArrayDeque<BlockPos> left;
        final Runnable done;
        TaskHandle task;

        Run(FellContext ctx, ArrayDeque<BlockPos> left, Runnable done) {
            this.ctx = ctx;
            this.left = left;
            this.done = done;
        }
    }
}
