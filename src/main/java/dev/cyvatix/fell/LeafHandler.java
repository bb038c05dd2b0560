/*
 * Clears a felled tree's leaves per leaves.mode: NONE leaves them, BREAK breaks them at once and
 * FAST_DECAY breaks each after its own random delay. A leaf is broken only while it is still a
 * non-persistent leaf of the tree's species, checked again when a delayed break comes due, and its
 * drops go through the DropCollector at the leaf.
 */
package dev.cyvatix.fell;

import dev.cyvatix.CyvaTixPlugin;
import dev.cyvatix.config.PluginConfig;
import dev.cyvatix.tree.BlockPos;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.block.Block;
import org.bukkit.block.data.type.Leaves;

/** Breaks or fast-decays the natural leaves of a felled tree. */
public final class LeafHandler {

    private final CyvaTixPlugin plugin;

    public LeafHandler(CyvaTixPlugin plugin) {
        this.plugin = plugin;
    }

    public void handle(FellContext ctx) {
        PluginConfig.Leaves cfg = plugin.settings().leaves();
        switch (cfg.mode()) {
            case BREAK -> ctx.tree().leaves().forEach(pos -> breakLeaf(ctx, pos));
            case FAST_DECAY -> {
                for (BlockPos pos : ctx.tree().leaves()) {
                    // Both ends are inclusive: min 10 and max 60 give a delay from 10 to 60 ticks.
                    long delay = ThreadLocalRandom.current().nextLong(cfg.minDelay(), cfg.maxDelay() + 1L);
                    plugin.scheduling().runAt(pos.center(ctx.world()), delay, () -> breakLeaf(ctx, pos));
                }
            }
            case NONE -> {
            }
        }
    }

    private void breakLeaf(FellContext ctx, BlockPos pos) {
        Block block = pos.block(ctx.world());
        // A leaf replaced, removed or made persistent since the scan is left alone.
        if (!ctx.tree().species().isLeaf(block.getType())
                || (block.getBlockData() instanceof Leaves leaves && leaves.isPersistent())) {
            return;
        }
        plugin.drops().give(ctx.player(), pos.center(ctx.world()),
                plugin.drops().breakBlock(block, ctx.tool(), ctx.player()));
    }
}
