/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a player has joined.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A player joins the server. */
public class PlayerJoinEvent extends PlayerEvent {

    public PlayerJoinEvent(Player playerJoined) {
        super(playerJoined);
    }
}
