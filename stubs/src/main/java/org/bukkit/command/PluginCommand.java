/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a command a plugin declares in
 * plugin.yml, run by the executor the plugin sets; its usage is shown when the executor returns
 * false.
 */
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

/** A plugin's command. */
public final class PluginCommand extends Command {

    private final Plugin owner;
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    /** Made by the server from plugin.yml. */
    public PluginCommand(String name, String usage, Plugin owner) {
        super(name);
        this.usage = usage;
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (!owner.isEnabled() || executor == null) {
            sender.sendMessage("Unknown command: " + commandLabel);
            return false;
        }
        boolean ok = executor.onCommand(sender, this, commandLabel, args);
        if (!ok && usage != null) {
            sender.sendMessage(usage.replace("<command>", commandLabel));
        }
        return ok;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> completions = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        return completions == null ? List.of() : completions;
    }
}
