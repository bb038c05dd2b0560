/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an event about a player.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** An event that concerns one player. */
public abstract class PlayerEvent extends Event {

    protected Player player;

    protected PlayerEvent(Player who) {
        this.player = who;
    }

    public final Player getPlayer() {
        return player;
    }
}
