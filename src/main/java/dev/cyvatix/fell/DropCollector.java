/*
 * Computes a block's drops, breaks blocks to air, and delivers items either into a player's
 * inventory or as item entities at a location. Fellers call breakBlock first and pass the returned
 * list to give, which may happen much later, for example when an animated block lands.
 */
package dev.cyvatix.fell;

import dev.cyvatix.CyvaTixPlugin;
import dev.cyvatix.config.Options;
import dev.cyvatix.config.PluginConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Gathers drops and routes them to the player per {@code drops} settings.
 */
public final class DropCollector {

    private final CyvaTixPlugin plugin;

    public DropCollector(CyvaTixPlugin plugin) {
        this.plugin = plugin;
    }

    /** Drops for one block, honouring {@code drops.respect-enchantments}. */
    public List<ItemStack> dropsOf(Block block, @Nullable ItemStack tool, @Nullable Player player) {
        boolean enchantmentsAware = plugin.settings().drops().respectEnchantments();
        // Tool-sensitive drops are used only when the setting is on and a tool is present;
        // otherwise the block's default drops are used.
        Collection<ItemStack> drops = enchantmentsAware && tool != null
                ? block.getDrops(tool, player)
                : block.getDrops();
        // Copied into a fresh mutable list for the caller.
        return new ArrayList<>(drops);
    }

    /** Collects drops for the block, then replaces it with air. */
    public List<ItemStack> breakBlock(Block block, @Nullable ItemStack tool, @Nullable Player player) {
        // Drops must be read before setType, because afterwards the block is air.
        List<ItemStack> drops = dropsOf(block, tool, player);
        block.setType(Material.AIR);
        return drops;
    }

    /** Gives items to the player per config, falling back to dropping at {@code at}. */
    public void give(@Nullable Player player, Location at, Collection<ItemStack> items) {
        // An empty item list or a location without a world does nothing.
        if (items.isEmpty() || at.getWorld() == null) {
            return;
        }
        PluginConfig.Drops cfg = plugin.settings().drops();
        // Auto-pickup needs an online player in the same world as the location; in every other
        // case items drop naturally at the location.
        if (cfg.autoPickup() && player != null && player.isOnline()
                && player.getWorld().equals(at.getWorld())) {
            // addItem returns what did not fit. Those leftovers are dropped at the location only
            // under the DROP setting.
            Collection<ItemStack> overflow = player.getInventory()
                    .addItem(items.toArray(ItemStack[]::new)).values();
            if (cfg.overflow() == Options.Overflow.DROP) {
                overflow.forEach(item -> at.getWorld().dropItemNaturally(at, item));
            }
            // Any other overflow setting discards what didn't fit.
            return;
        }
        for (ItemStack item : items) {
            // Null and air stacks are skipped on the drop path.
            if (item != null && !item.getType().isAir()) {
                at.getWorld().dropItemNaturally(at, item);
            }
        }
    }
}
