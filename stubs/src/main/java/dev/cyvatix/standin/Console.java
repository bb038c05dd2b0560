/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the host's part. main loads
 * each plugin jar named on the command line, enables it, then reads console lines from standard
 * input until "stop" or the end of input. Tests call exec with the same lines. An unknown line or
 * a bad argument prints one line saying so.
 */
package dev.cyvatix.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Leaves;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/** Reads and runs console lines. */
public final class Console {

    private static final String HELP = "commands: join, quit, op, perm, gamemode, sneak, tp, look, give, inv, "
            + "setblock, fill, block, count, entities, place, break, protect, tick, stop, <player>: /<command>, "
            + "/<command>, tab <player> /<command>";

    private final StandinServer server;
    private final List<int[]> protectedBoxes = new ArrayList<>();
    private boolean stopped;

    /** A console for the server; it cancels breaks inside protected boxes, as a protection plugin would. */
    public Console(StandinServer server) {
        this.server = server;
        server.events().registerEvent(BlockBreakEvent.class, new Listener() { }, EventPriority.LOWEST,
                (listener, event) -> {
                    Block b = ((BlockBreakEvent) event).getBlock();
                    if (protectedBoxes.stream().anyMatch(box -> inside(box, b.getX(), b.getY(), b.getZ()))) {
                        ((BlockBreakEvent) event).setCancelled(true);
                    }
                }, null, false);
    }

    /** Starts a server in the working folder with the plugin jars given, then reads lines. */
    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File("."));
        Console console = new Console(server);
        List<JavaPlugin> plugins = new ArrayList<>();
        for (String jar : args) {
            plugins.add(server.load(new File(jar)));
        }
        plugins.forEach(server::enable);
        server.print("Stand-in server ready; type help for the commands");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!console.stopped && (line = in.readLine()) != null) {
            console.exec(line);
        }
        if (!console.stopped) {
            console.exec("stop");
        }
    }

    /** Runs one console line. */
    public void exec(String line) {
        // A tab line keeps its trailing space: it asks for the next, empty argument.
        String trimmed = line.stripLeading();
        if (trimmed.isBlank()) {
            return;
        }
        try {
            run(trimmed);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            server.print("Bad line '" + trimmed + "': " + (e.getMessage() == null ? e : e.getMessage()));
        }
    }

    private void run(String line) {
        if (line.startsWith("/")) {
            command(server.getConsoleSender(), line.substring(1));
            return;
        }
        int colon = line.indexOf(": /");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            command(player(line.substring(0, colon)), line.substring(colon + 3));
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0].toLowerCase(Locale.ROOT)) {
            case "help" -> server.print(HELP);
            case "join" -> server.join(a[1], a.length > 2 ? a[2] : null);
            case "quit" -> server.quit(player(a[1]));
            case "op" -> player(a[1]).setOp(true);
            case "perm" -> player(a[1]).setPermission(a[2], bool(a[3]));
            case "gamemode" -> player(a[1]).setGameMode(GameMode.valueOf(a[2].toUpperCase(Locale.ROOT)));
            case "sneak" -> player(a[1]).setSneaking(bool(a[2]));
            case "tp" -> player(a[1]).teleport(num(a[2]), num(a[3]), num(a[4]));
            case "look" -> player(a[1]).lookAt(integer(a[2]), integer(a[3]), integer(a[4]));
            case "give" -> give(player(a[1]), a);
            case "inv" -> server.print(a[1] + ": " + player(a[1]).getInventory().describe());
            case "setblock" -> fill(a[1], a[2], a[3], a[1], a[2], a[3], a[4], a.length > 5 ? a[5] : "");
            case "fill" -> fill(a[1], a[2], a[3], a[4], a[5], a[6], a[7], a.length > 8 ? a[8] : "");
            case "block" -> server.print(server.world().getBlockData(integer(a[1]), integer(a[2]), integer(a[3]))
                    .toString());
            case "count" -> count(material(a[1]));
            case "entities" -> entities();
            case "place" -> place(player(a[1]), integer(a[2]), integer(a[3]), integer(a[4]), material(a[5]));
            case "break" -> breakBlock(player(a[1]), integer(a[2]), integer(a[3]), integer(a[4]));
            case "protect" -> protectedBoxes.add(box(Arrays.copyOfRange(a, 1, 7)));
            case "tick" -> server.scheduler().tick(a.length > 1 ? integer(a[1]) : 1);
            case "tab" -> tab(player(a[1]), line.substring(line.indexOf('/') + 1));
            case "stop" -> {
                server.stop();
                stopped = true;
                server.print("Server stopped");
            }
            default -> server.print("Unknown line '" + line + "'; type help for the commands");
        }
    }

    private StandinPlayer player(String name) {
        StandinPlayer player = server.player(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static boolean bool(String raw) {
        if (!raw.equalsIgnoreCase("true") && !raw.equalsIgnoreCase("false")) {
            throw new IllegalArgumentException("expected true or false, got " + raw);
        }
        return Boolean.parseBoolean(raw);
    }

    private static double num(String raw) {
        return Double.parseDouble(raw);
    }

    private static int integer(String raw) {
        return Integer.parseInt(raw);
    }

    private static Material material(String raw) {
        Material material = Material.matchMaterial(raw);
        if (material == null) {
            throw new IllegalArgumentException("unknown material " + raw);
        }
        return material;
    }

    private static int[] box(String... c) {
        int[] v = Arrays.stream(c).mapToInt(Integer::parseInt).toArray();
        return new int[] {Math.min(v[0], v[3]), Math.min(v[1], v[4]), Math.min(v[2], v[5]),
            Math.max(v[0], v[3]), Math.max(v[1], v[4]), Math.max(v[2], v[5])};
    }

    private static boolean inside(int[] box, int x, int y, int z) {
        return x >= box[0] && y >= box[1] && z >= box[2] && x <= box[3] && y <= box[4] && z <= box[5];
    }

    private void command(CommandSender sender, String text) {
        String[] parts = text.split(" ", -1);
        PluginCommand command = server.command(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command: " + parts[0]);
            return;
        }
        String[] args = text.trim().contains(" ") ? text.trim().substring(text.trim().indexOf(' ') + 1).split("\\s+")
                : new String[0];
        command.execute(sender, parts[0], args);
    }

    private void tab(StandinPlayer player, String text) {
        String[] parts = text.split(" ", -1);
        PluginCommand command = server.command(parts[0].toLowerCase(Locale.ROOT));
        if (command == null || parts.length < 2) {
            throw new IllegalArgumentException("expected /<command> followed by a space");
        }
        List<String> options = command.tabComplete(player, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        server.print("tab: " + String.join(", ", options));
    }

    private void give(StandinPlayer player, String[] a) {
        ItemStack item = new ItemStack(material(a[2]));
        ItemMeta meta = item.getItemMeta();
        if (a.length > 3 && meta instanceof Damageable damageable) {
            damageable.setDamage(integer(a[3]));
        }
        if (a.length > 4) {
            meta.addEnchant(Enchantment.UNBREAKING, integer(a[4]), true);
        }
        item.setItemMeta(meta);
        // The item replaces whatever is in the main hand, unlike the vanilla give command, which
        // adds the item to the inventory; here the third and fourth words set damage and the
        // Unbreaking level, not a count.
        player.getInventory().setItemInMainHand(item);
        server.print(player.getName() + " holds " + item);
    }

    private void fill(String x1, String y1, String z1, String x2, String y2, String z2, String type, String flag) {
        int[] box = box(x1, y1, z1, x2, y2, z2);
        BlockData data = StandinBlockData.of(material(type));
        // The last word here only marks leaves persistent, unlike the vanilla fill command, whose
        // last word picks a mode such as replace or hollow.
        if (!flag.isEmpty()) {
            if (!(data instanceof Leaves leaves) || !flag.equals("persistent")) {
                throw new IllegalArgumentException("only leaves take 'persistent'");
            }
            leaves.setPersistent(true);
        }
        for (int x = box[0]; x <= box[3]; x++) {
            for (int y = box[1]; y <= box[4]; y++) {
                for (int z = box[2]; z <= box[5]; z++) {
                    server.world().setBlockData(x, y, z, data);
                }
            }
        }
    }

    private void count(Material material) {
        int items = server.world().entities().stream()
                .filter(e -> e instanceof StandinItem item && item.getItemStack().getType() == material)
                .mapToInt(e -> ((StandinItem) e).getItemStack().getAmount()).sum();
        server.print(material.getKey().getKey() + ": " + server.world().count(material) + " blocks, "
                + items + " dropped");
    }

    private void entities() {
        List<StandinEntity> all = server.world().entities();
        server.print(all.size() + " entities");
        for (StandinEntity entity : all) {
            List<String> viewers = server.getOnlinePlayers().stream().map(p -> (StandinPlayer) p)
                    .filter(p -> p != entity && entity.visibleTo(p)).map(StandinPlayer::getName).toList();
            server.print("  " + entity.describe() + " seen by " + viewers);
        }
    }

    private void place(StandinPlayer player, int x, int y, int z, Material type) {
        Block block = server.world().getBlockAt(x, y, z);
        BlockData before = block.getBlockData();
        BlockData placed = StandinBlockData.of(type);
        // Leaves a player places never decay.
        if (placed instanceof Leaves leaves) {
            leaves.setPersistent(true);
        }
        server.world().setBlockData(x, y, z, placed);
        BlockPlaceEvent event = new BlockPlaceEvent(block, player);
        server.events().callEvent(event);
        if (event.isCancelled()) {
            server.world().setBlockData(x, y, z, before);
            server.print(player.getName() + " could not place " + placed);
        } else {
            server.print(player.getName() + " placed " + placed + " at " + x + " " + y + " " + z);
        }
    }

    private void breakBlock(StandinPlayer player, int x, int y, int z) {
        Block block = server.world().getBlockAt(x, y, z);
        if (block.getType().isAir()) {
            throw new IllegalArgumentException("there is no block at " + x + " " + y + " " + z);
        }
        String was = block.getBlockData().toString();
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        server.events().callEvent(event);
        if (event.isCancelled()) {
            server.print(player.getName() + " could not break " + was + " at " + x + " " + y + " " + z);
            return;
        }
        // Drops are made whatever a listener set with setDropItems, and no BlockDropItemEvent
        // follows, unlike Paper, which drops nothing after setDropItems(false) and fires
        // BlockDropItemEvent for the items it drops.
        var drops = block.getDrops(player.getInventory().getItemInMainHand(), player);
        // The held tool takes no wear here, unlike Minecraft, where breaking a log with an axe
        // costs the axe durability.
        block.setType(Material.AIR);
        drops.forEach(item -> server.world().dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), item));
        server.print(player.getName() + " broke " + was + " at " + x + " " + y + " " + z);
    }
}
