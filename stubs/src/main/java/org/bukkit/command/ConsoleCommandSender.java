/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the server console as a
 * command sender; it holds every permission.
 */
package org.bukkit.command;

/** The console. */
public interface ConsoleCommandSender extends CommandSender {
}
