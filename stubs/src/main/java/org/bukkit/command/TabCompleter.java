/*
 * Stand-in for the Paper server (not Minecraft, not the real API): offers completions for a
 * command being typed.
 */
package org.bukkit.command;

import java.util.List;

/** Completes a command's arguments. */
public interface TabCompleter {

    /** Completions for the last argument; the last element of args is what is typed so far. */
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
