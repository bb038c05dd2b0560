/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the server the plugin runs in.
 * dev.cyvatix.standin.StandinServer implements it.
 */
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The running server. */
public interface Server {

    Logger getLogger();

    Collection<? extends Player> getOnlinePlayers();

    ConsoleCommandSender getConsoleSender();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    RegionScheduler getRegionScheduler();

    /** Whether the caller runs on the server's main thread. */
    boolean isPrimaryThread();

    boolean isOwnedByCurrentRegion(Location location);

    boolean isOwnedByCurrentRegion(World world, int chunkX, int chunkZ);

    boolean isOwnedByCurrentRegion(Entity entity);

    BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags);
}
