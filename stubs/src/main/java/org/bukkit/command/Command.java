/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a command the server knows.
 */
package org.bukkit.command;

import java.util.List;

/** A named command. */
public abstract class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Runs the command for the sender. */
    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /** Completions for the typed arguments. */
    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);
}
