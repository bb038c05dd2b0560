/*
 * Breaks every extra log in one pass, giving its drops at the log's centre and showing particles
 * there, then runs done immediately. Positions that are no longer a log of the tree's species are
 * skipped.
 */
package dev.cyvatix.fell;

import dev.cyvatix.CyvaTixPlugin;
import dev.cyvatix.tree.BlockPos;
import dev.cyvatix.util.Effects;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

/** Chops every block at once, with particles at each log. */
public final class InstantFeller implements Feller {

    private final CyvaTixPlugin plugin;

    public InstantFeller(CyvaTixPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void fell(FellContext ctx, Runnable done) {
        for (BlockPos pos : ctx.logs()) {
            Block block = pos.block(ctx.world());
            if (!ctx.tree().species().isLog(block.getType(), plugin.settings().detection())) {
                continue; // no longer a log of this tree
            }
            // Captured before breaking, because the particles need the original block data after
            // the block has become air.
            BlockData data = block.getBlockData();
            List<ItemStack> drops = plugin.drops().breakBlock(block, ctx.tool(), ctx.player());
            plugin.drops().give(ctx.player(), pos.center(ctx.world()), drops);
            Effects.particles(plugin.settings().felling(), pos.center(ctx.world()), data);
        }
        // Runs before fell returns, so the after-fell work happens inside the triggering break
        // handler.
        done.run();
    }
}
