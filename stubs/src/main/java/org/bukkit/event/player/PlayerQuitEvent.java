/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a player is leaving.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A player quits the server. */
public class PlayerQuitEvent extends PlayerEvent {

    public PlayerQuitEvent(Player who) {
        super(who);
    }
}
