/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a connected player.
 */
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.plugin.Plugin;

/** A player on the server. */
public interface Player extends HumanEntity, OfflinePlayer, CommandSender, PersistentDataHolder {

    boolean isSneaking();

    /** The client's locale, such as en_us. */
    String getLocale();

    /** Lets this player see an entity hidden by default. */
    void showEntity(Plugin plugin, Entity entity);
}
