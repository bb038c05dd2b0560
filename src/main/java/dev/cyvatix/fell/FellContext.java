package dev.cyvatix.fell;

import dev.cyvatix.tree.BlockPos;
import dev.cyvatix.tree.Tree;

import java.util.List;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/** Everything a {@link Feller} needs to chop a tree. */
public record FellContext(Player player, World world, Tree tree, List<BlockPos> logs,
                          ItemStack tool, Vector direction) {
}
