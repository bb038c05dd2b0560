/*
 * Stand-in for the Paper server (not Minecraft, not the real API): whoever sends a command and
 * reads the answer: a player or the console.
 */
package org.bukkit.command;

/** A command sender. */
public interface CommandSender {

    String getName();

    /** Sends a line of text (legacy section-sign colours allowed). */
    void sendMessage(String message);

    boolean hasPermission(String name);

    /** Whether the permission was set for this sender rather than left to its default. */
    boolean isPermissionSet(String name);
}
