/*
 * Stand-in for the Paper server (not Minecraft, not the real API): runs a command.
 */
package org.bukkit.command;

/** Handles a command. */
public interface CommandExecutor {

    /** Runs the command; false shows the usage. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
