/*
 * Passes Bukkit events to the plugin's services. Block breaks go to the fell service at HIGH
 * priority. MONITOR handlers then keep the placed-log tracker in step with log placement and
 * removal once the outcome is final. Joining starts a player's preview, and quitting stops it and
 * tells the fell service to forget the player.
 */
package dev.cyvatix.listener;

import dev.cyvatix.CyvaTixPlugin;
import dev.cyvatix.tree.TreeSpecies;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/** Bridges Bukkit events to plugin services. */
public final class TimberListener implements Listener {
  private final CyvaTixPlugin plugin;

  public TimberListener(CyvaTixPlugin plugin) {
    this.plugin = plugin;
  }

  /**
   * Because cancelled events are ignored, a break that an earlier handler already cancelled never
   * reaches the fell service.
   */
  @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
  public void onBreak(BlockBreakEvent event) {
    plugin.fellService().onBreak(event);
  }

  /**
   * MONITOR runs after every other priority, so the mark is cleared only for breaks that stayed
   * uncancelled, and non-log blocks never touch chunk data.
   */
  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
  public void onBreakMonitor(BlockBreakEvent event) {
    if (plugin.settings().detection().trackPlacedLogs()
        && TreeSpecies.isAnyLog(event.getBlock().getType())) {
      plugin.placedTracker().unmark(event.getBlock());
    }
  }

  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
  public void onPlace(BlockPlaceEvent event) {
    if (plugin.settings().detection().trackPlacedLogs()
        && TreeSpecies.isAnyLog(event.getBlockPlaced().getType())) {
      plugin.placedTracker().mark(event.getBlockPlaced());
    }
  }

  @EventHandler
  public void onJoin(PlayerJoinEvent event) {
    plugin.preview().start(event.getPlayer());
  }

  @EventHandler
  public void onQuit(PlayerQuitEvent event) {
    plugin.preview().stop(event.getPlayer());
    plugin.fellService().forget(event.getPlayer());
  }
}
