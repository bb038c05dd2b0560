/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a command handler that also
 * completes.
 */
package org.bukkit.command;

/** Both executor and completer. */
public interface TabExecutor extends TabCompleter, CommandExecutor {
}
