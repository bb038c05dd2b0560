/*
 * Plants the felled species' sapling back on the stump once replant.delay-ticks have passed.
 * Each base position that is air gets one sapling, on valid soil only when require-valid-soil is
 * on; with source INVENTORY each planting takes one sapling from the feller's inventory and none
 * is planted without it. Species without a sapling (huge mushrooms) are never replanted.
 */
package dev.cyvatix.fell;

import dev.cyvatix.CyvaTixPlugin;
import dev.cyvatix.config.Options;
import dev.cyvatix.config.PluginConfig;
import dev.cyvatix.tree.BlockPos;
import dev.cyvatix.tree.TreeSpecies;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Replants saplings on a felled tree's base positions. */
public final class Replanter {

    private final CyvaTixPlugin plugin;

    public Replanter(CyvaTixPlugin plugin) {
        this.plugin = plugin;
    }

    public void schedule(FellContext ctx) {
        PluginConfig.Replant cfg = plugin.settings().replant();
        Material sapling = ctx.tree().species().sapling();
        if (!cfg.enabled() || sapling == null || ctx.tree().base().isEmpty()) {
            return;
        }
        plugin.scheduling().runAt(ctx.tree().base().getFirst().center(ctx.world()), cfg.delay(), () -> {
            for (BlockPos pos : ctx.tree().base()) {
                plant(ctx, pos.block(ctx.world()), sapling);
            }
        });
    }

    private void plant(FellContext ctx, Block block, Material sapling) {
        PluginConfig.Replant cfg = plugin.settings().replant();
        if (!block.getType().isAir()) {
            return;
        }
        if (cfg.requireValidSoil() && !isSoil(ctx.tree().species(), block.getRelative(0, -1, 0).getType())) {
            return;
        }
        if (cfg.source() == Options.ReplantSource.INVENTORY && !take(ctx.player(), sapling)) {
            return;
        }
        block.setType(sapling);
    }

    /** Fungi grow on nylium; saplings and the propagule on dirt-like blocks. */
    private static boolean isSoil(TreeSpecies species, Material below) {
        return species.kind() == TreeSpecies.Kind.NETHER ? Tag.NYLIUM.isTagged(below) : Tag.DIRT.isTagged(below);
    }

    /** Removes one sapling from the player's inventory; false when the player has none or is gone. */
    private static boolean take(Player player, Material sapling) {
        return player.isOnline() && player.getInventory().removeItem(new ItemStack(sapling, 1)).isEmpty();
    }
}
