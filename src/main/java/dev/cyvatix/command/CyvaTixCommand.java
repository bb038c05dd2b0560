/*
 * Handles the /cyvatix command and its tab completion. onCommand checks the base permission,
 * maps the first argument to a per-subcommand permission through permissionFor, and treats an
 * unmapped argument as a request for help. Static handlers then run with the plugin passed in
 * explicitly. They return SINGLE_SUCCESS or 0, which onCommand discards. Subcommands that need a
 * player answer console senders with the players-only message.
 */
package dev.cyvatix.command;

import dev.cyvatix.CyvaTixPlugin;
import dev.cyvatix.config.Options;
import dev.cyvatix.tree.ScanResult;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.FluidCollisionMode;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/** The {@code /cyvatix} command: help, toggle, preview mode, info and reload. */
public final class CyvaTixCommand implements TabExecutor {

    /**
     * Returned by handlers that succeed; rejections return 0, and onCommand ignores both.
     */
    private static final int SINGLE_SUCCESS = 1;

    private final CyvaTixPlugin plugin;

    public CyvaTixCommand(CyvaTixPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The base permission is checked first, so a sender without it gets no-permission even for
        // help.
        if (!sender.hasPermission("cyvatix.use")) {
            plugin.messages().send(sender, "no-permission");
            return true;
        }
        if (args.length == 0) {
            help(plugin, sender);
            return true;
        }

        // Locale.ROOT keeps lower-casing independent of the server's default locale.
        String sub = args[0].toLowerCase(Locale.ROOT);
        String permission = permissionFor(sub);
        // Null means an unknown subcommand, which shows help rather than an error.
        if (permission == null) {
            help(plugin, sender);
            return true;
        }
        if (!sender.hasPermission(permission)) {
            plugin.messages().send(sender, "no-permission");
            return true;
        }

        switch (sub) {
            case "toggle" -> toggle(plugin, sender);
            case "preview" -> {
                // "preview" without a mode argument falls back to help.
                if (args.length < 2) {
                    help(plugin, sender);
                } else {
                    preview(plugin, sender, args[1]);
                }
            }
            case "info" -> info(plugin, sender);
            case "reload" -> {
                // The confirmation is sent only after reloadAll returns normally.
                plugin.reloadAll();
                plugin.messages().send(sender, "reload-done");
            }
            default -> help(plugin, sender);
        }
        // Always true, so Bukkit never prints the plugin.yml usage text.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // A mutable list because it is filtered in place with removeIf below.
        List<String> options = new ArrayList<>();
        if (!sender.hasPermission("cyvatix.use")) {
            return options;
        }
        if (args.length == 1) {
            // These names must match the cases in permissionFor, which never returns null for
            // them.
            for (String sub : List.of("toggle", "preview", "info", "reload")) {
                if (sender.hasPermission(permissionFor(sub))) {
                    options.add(sub);
                }
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("preview")
                && sender.hasPermission("cyvatix.preview")) {
            // Offered in lower case; preview() upper-cases the input again, so each suggestion
            // parses back to its constant.
            for (Options.PreviewMode mode : Options.PreviewMode.values()) {
                options.add(mode.name().toLowerCase(Locale.ROOT));
            }
        }
        // Case-insensitive prefix filter on the argument being typed, so "pr" keeps only
        // "preview"; beyond the second argument nothing is offered.
        String typed = args[args.length - 1].toLowerCase(Locale.ROOT);
        options.removeIf(option -> !option.startsWith(typed));
        return options;
    }

    private static String permissionFor(String sub) {
        return switch (sub) {
            case "toggle" -> "cyvatix.toggle";
            case "preview" -> "cyvatix.preview";
            // info and reload share the admin permission.
            case "info", "reload" -> "cyvatix.admin";
            default -> null;
        };
    }

    private static int help(CyvaTixPlugin plugin, CommandSender sender) {
        plugin.messages().sendRaw(sender, plugin.messages().component(sender, "help",
                Placeholder.unparsed("version", plugin.getDescription().getVersion())));
        // The status line is only for players, since the enabled state and preview mode are stored
        // per player.
        if (sender instanceof Player player) {
            String state = plugin.playerSettings().isEnabled(player) ? "state-on" : "state-off";
            plugin.messages().send(player, "status",
                    Placeholder.component("state", plugin.messages().component(player, state)),
                    Placeholder.unparsed("mode", modeName(plugin, player, plugin.playerSettings().preview(player))));
        }
        return SINGLE_SUCCESS;
    }

    private static int toggle(CyvaTixPlugin plugin, CommandSender sender) {
        if (!(sender instanceof Player player)) {
            plugin.messages().send(sender, "players-only");
            return 0;
        }
        // Inverts the player's current state before storing and reporting it.
        boolean enabled = !plugin.playerSettings().isEnabled(player);
        plugin.playerSettings().setEnabled(player, enabled);
        plugin.messages().send(player, enabled ? "toggle-on" : "toggle-off");
        return SINGLE_SUCCESS;
    }

    private static int preview(CyvaTixPlugin plugin, CommandSender sender, String raw) {
        if (!(sender instanceof Player player)) {
            plugin.messages().send(sender, "players-only");
            return 0;
        }
        // The global preview switch is checked before the mode is parsed, so even a valid mode is
        // refused while previews are off.
        if (!plugin.settings().preview().enabled()) {
            plugin.messages().send(player, "preview-disabled");
            return 0;
        }
        Options.PreviewMode mode;
        try {
            // valueOf throws IllegalArgumentException for an unknown name; that case shows help
            // and returns its status.
            mode = Options.PreviewMode.valueOf(raw.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            return help(plugin, sender);
        }
        plugin.playerSettings().setPreview(player, mode);
        plugin.messages().send(player, "preview-mode", Placeholder.unparsed("mode", modeName(plugin, player, mode)));
        return SINGLE_SUCCESS;
    }

    private static int info(CyvaTixPlugin plugin, CommandSender sender) {
        if (!(sender instanceof Player player)) {
            plugin.messages().send(sender, "players-only");
            return 0;
        }
        // getTargetBlockExact takes whole blocks, so a range of 5.5 becomes 6; fluids are ignored,
        // so water in the way does not stop the ray.
        Block target = player.getTargetBlockExact(
                (int) Math.ceil(plugin.settings().preview().range()), FluidCollisionMode.NEVER);
        if (target == null) {
            plugin.messages().send(player, "info-none");
            return 0;
        }
        ScanResult result = plugin.fellService().scan(target);
        // A status constant such as A_B maps to the message key status-a-b.
        String statusKey = "status-" + result.status().name().toLowerCase(Locale.ROOT).replace('_', '-');
        // A result may have no species or tree, so "-" and zero counts stand in for the missing
        // values.
        plugin.messages().send(player, "info-result",
                Placeholder.component("status", plugin.messages().component(player, statusKey)),
                Placeholder.unparsed("species", result.species() == null
                        ? "-" : result.species().name().toLowerCase(Locale.ROOT)),
                Placeholder.unparsed("logs", String.valueOf(result.tree() == null ? 0 : result.tree().size())),
                Placeholder.unparsed("leaves", String.valueOf(result.tree() == null ? 0 : result.tree().leaves().size())),
                Placeholder.unparsed("natural", String.valueOf(result.tree() == null ? 0 : result.tree().naturalLeaves())));
        return SINGLE_SUCCESS;
    }

    private static String modeName(CyvaTixPlugin plugin, Player player, Options.PreviewMode mode) {
        // The key comes from the mode name, so every PreviewMode needs a matching mode-* message.
        return plugin.messages().raw(player, "mode-" + mode.name().toLowerCase(Locale.ROOT));
    }
}
