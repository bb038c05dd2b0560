/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the in-memory server. It holds
 * one world, the players who ever joined, the scheduler, the event bus and the loaded plugins,
 * and prints what a player or the owner would see or hear, keeping each printed line for tests.
 */
package dev.cyvatix.standin;

import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/** A small server: one world, players, plugins, a scheduler and events, all on one thread. */
public final class StandinServer implements Server {

    private static StandinServer current;

    private final File folder;
    private final Thread mainThread = Thread.currentThread();
    private final List<String> lines = new ArrayList<>();
    private final StandinWorld world = new StandinWorld(this, "world");
    private final StandinScheduler scheduler = new StandinScheduler(this);
    private final StandinEvents events = new StandinEvents(this);
    private final Map<String, StandinPlayer> players = new LinkedHashMap<>();
    private final Map<JavaPlugin, PluginHandle> plugins = new LinkedHashMap<>();
    private final Map<String, PermissionDefault> permissionDefaults = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new StandinConsole(this);
    private final Logger logger;

    /** Starts a server whose plugins/ folder lies under {@code folder}, and installs it in Bukkit. */
    public StandinServer(File folder) {
        this.folder = folder;
        this.logger = logger("Server");
        current = this;
        Bukkit.setServer(this);
    }

    /** The server started last. */
    public static StandinServer current() {
        return current;
    }

    /** Prints a line and keeps it. */
    public void print(String line) {
        lines.add(line);
        System.out.println(line);
    }

    /** Every line printed so far. */
    public List<String> lines() {
        return lines;
    }

    File folder() {
        return folder;
    }

    /** A logger whose records print as "[name] text". */
    Logger logger(String name) {
        Logger log = Logger.getLogger("standin." + name);
        log.setUseParentHandlers(false);
        for (Handler old : log.getHandlers()) {
            log.removeHandler(old);
        }
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String level = record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ";
                print("[" + name + "] " + level + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return log;
    }

    public StandinWorld world() {
        return world;
    }

    public StandinScheduler scheduler() {
        return scheduler;
    }

    public StandinEvents events() {
        return events;
    }

    /** Loads a plugin jar: its classes see the server's, its resources come from the jar alone. */
    public JavaPlugin load(File jar) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IOException(jar + " has no plugin.yml");
        }
        return load(yml, loader);
    }

    /** Loads the plugin whose plugin.yml is on the class path, as tests do. */
    public JavaPlugin loadFromClassPath() throws IOException, ReflectiveOperationException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return load(loader.getResource("plugin.yml"), loader);
    }

    private JavaPlugin load(URL yml, ClassLoader loader) throws IOException, ReflectiveOperationException {
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        PluginHandle handle = new PluginHandle(this, description, loader);
        handle.prepare();
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        description.getCommands().forEach((name, settings) -> handle.commands.put(name, new PluginCommand(
                name, settings == null ? null : (String) settings.get("usage"), plugin)));
        for (Permission permission : description.getPermissions()) {
            permissionDefaults.put(permission.getName(), permission.getDefault());
        }
        plugins.put(plugin, handle);
        return plugin;
    }

    /** Enables a loaded plugin; a failure is printed and leaves it disabled. */
    public void enable(JavaPlugin plugin) {
        PluginHandle handle = plugins.get(plugin);
        print("[" + plugin.getName() + "] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        handle.enabled = true;
        try {
            plugin.onEnable();
        } catch (RuntimeException | LinkageError e) {
            print("Error enabling " + plugin.getName() + ": " + e);
            e.printStackTrace();
            disable(plugin);
        }
    }

    /** Disables a plugin: onDisable, then its tasks and listeners go. */
    public void disable(JavaPlugin plugin) {
        PluginHandle handle = plugins.get(plugin);
        if (!handle.enabled) {
            return;
        }
        print("[" + plugin.getName() + "] Disabling " + plugin.getName());
        try {
            plugin.onDisable();
        } catch (RuntimeException | LinkageError e) {
            print("Error disabling " + plugin.getName() + ": " + e);
            e.printStackTrace();
        }
        handle.enabled = false;
        scheduler.cancel(plugin);
        events.unregister(plugin);
    }

    /** Disables every plugin, in reverse load order. */
    public void stop() {
        List<JavaPlugin> loaded = new ArrayList<>(plugins.keySet());
        for (int i = loaded.size() - 1; i >= 0; i--) {
            disable(loaded.get(i));
        }
    }

    /** The command of an enabled or disabled plugin, by name. */
    public PluginCommand command(String name) {
        for (PluginHandle handle : plugins.values()) {
            if (handle.command(name) != null) {
                return handle.command(name);
            }
        }
        return null;
    }

    /** A player joins (first time: at 0.5 64 0.5 facing +z, in survival) and PlayerJoinEvent fires. */
    public StandinPlayer join(String name, String locale) {
        StandinPlayer player = players.computeIfAbsent(name.toLowerCase(Locale.ROOT),
                key -> new StandinPlayer(this, name, new Location(world, 0.5, 64, 0.5)));
        if (player.isOnline()) {
            return player;
        }
        player.connect(locale);
        world.add(player);
        print(name + " joined the game");
        events.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** PlayerQuitEvent fires, then the player leaves the world. */
    public void quit(StandinPlayer player) {
        if (!player.isOnline()) {
            return;
        }
        events.callEvent(new PlayerQuitEvent(player));
        player.disconnect();
        print(player.getName() + " left the game");
    }

    /** An online player by name, or null. */
    public StandinPlayer player(String name) {
        StandinPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null && player.isOnline() ? player : null;
    }

    /** The plugin.yml default of a permission, or null when no plugin declares it. */
    PermissionDefault permissionDefault(String node) {
        return permissionDefaults.get(node);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(StandinPlayer::isOnline).toList();
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public StandinEvents getPluginManager() {
        return events;
    }

    @Override
    public StandinScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public RegionScheduler getRegionScheduler() {
        return scheduler;
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    @Override
    public boolean isOwnedByCurrentRegion(Location location) {
        return isPrimaryThread();
    }

    @Override
    public boolean isOwnedByCurrentRegion(World world, int chunkX, int chunkZ) {
        return isPrimaryThread();
    }

    @Override
    public boolean isOwnedByCurrentRegion(Entity entity) {
        return isPrimaryThread();
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        StandinBossBar bar = new StandinBossBar(this, title, color, style);
        for (BarFlag flag : flags) {
            bar.addFlag(flag);
        }
        return bar;
    }
}
