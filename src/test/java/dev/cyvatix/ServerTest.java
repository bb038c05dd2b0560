/*
 * Starts the stand-in server in a temporary folder with the plugin loaded from the class path, the
 * way its console loads the jar, and drives it with console lines. Base of the job tests.
 */
package dev.cyvatix;

import dev.cyvatix.standin.Console;
import dev.cyvatix.standin.StandinPlayer;
import dev.cyvatix.standin.StandinServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A running stand-in server with the plugin enabled. */
public abstract class ServerTest {

    @TempDir
    Path folder;
    protected StandinServer server;
    Console console;
    protected CyvaTixPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        server = new StandinServer(folder.toFile());
        console = new Console(server);
        plugin = (CyvaTixPlugin) server.loadFromClassPath();
        server.enable(plugin);
    }

    @AfterEach
    void stop() {
        console.exec("stop");
    }

    /** Runs console lines. */
    void run(String... lines) {
        for (String line : lines) {
            console.exec(line);
        }
    }

    /** Writes (path, value) pairs into plugins/CyvaTix/config.yml and reloads the plugin. */
    void configure(Object... pathsAndValues) throws IOException {
        File file = new File(plugin.getDataFolder(), "config.yml");
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            yaml.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        yaml.save(file);
        plugin.reloadAll();
    }

    /** A natural oak at (x, z): five logs from y 64 on grass, non-persistent leaves around the top. */
    void oak(int x, int z) {
        run("fill " + (x - 2) + " 66 " + (z - 2) + " " + (x + 2) + " 68 " + (z + 2) + " oak_leaves",
                "setblock " + x + " 63 " + z + " grass_block",
                "fill " + x + " 64 " + z + " " + x + " 68 " + z + " oak_log");
    }

    /** Alex, online with an iron axe, sneaking three blocks east of the oak at (0, 0). */
    StandinPlayer alex() {
        run("join Alex", "give Alex iron_axe", "tp Alex 3.5 64 0.5", "sneak Alex true");
        return server.player("Alex");
    }

    long count(Material material) {
        return server.world().count(material);
    }

    /** Items of the material lying in the world. */
    int dropped(Material material) {
        run("count " + material.name());
        List<String> lines = server.lines();
        String last = lines.get(lines.size() - 1);
        return Integer.parseInt(last.substring(last.indexOf("blocks, ") + 8, last.indexOf(" dropped")));
    }

    /** Whether any printed line contains the text. */
    boolean printed(String text) {
        return server.lines().stream().anyMatch(line -> line.contains(text));
    }
}
