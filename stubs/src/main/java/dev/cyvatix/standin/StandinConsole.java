/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the console as a command
 * sender. It holds every permission; what it is sent is printed as "[CONSOLE] text".
 */
package dev.cyvatix.standin;

import org.bukkit.command.ConsoleCommandSender;

/** The server console. */
final class StandinConsole implements ConsoleCommandSender {

    private final StandinServer server;

    StandinConsole(StandinServer server) {
        this.server = server;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public void sendMessage(String message) {
        server.print("[CONSOLE] " + StandinPlayer.plain(message));
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean isPermissionSet(String name) {
        return false;
    }
}
