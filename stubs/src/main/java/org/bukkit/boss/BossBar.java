/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a bar at the top of the screen
 * of the players added to it.
 */
package org.bukkit.boss;

import java.util.List;

import org.bukkit.entity.Player;

/** A boss bar. */
public interface BossBar {

    void setTitle(String title);

    void setColor(BarColor color);

    void setStyle(BarStyle style);

    void addFlag(BarFlag flag);

    void removeFlag(BarFlag flag);

    /** Fill from 0 to 1. */
    void setProgress(double progress);

    void addPlayer(Player player);

    void removePlayer(Player player);

    void removeAll();

    List<Player> getPlayers();

    boolean isVisible();

    void setVisible(boolean visible);
}
