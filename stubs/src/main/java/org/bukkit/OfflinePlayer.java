/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a player known to the server,
 * online or not.
 */
package org.bukkit;

import java.util.UUID;

/** A player who may be offline. */
public interface OfflinePlayer {

    UUID getUniqueId();

    /** Whether the player is connected now. */
    boolean isOnline();
}
