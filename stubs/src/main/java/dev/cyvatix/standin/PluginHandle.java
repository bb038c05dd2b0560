/*
 * Stand-in for the Paper server (not Minecraft, not the real API): what the server knows of one
 * loaded plugin: its plugin.yml, data folder, logger, jar resources, commands and whether it is
 * enabled. The loader prepares a handle just before constructing the plugin's main class, whose
 * JavaPlugin constructor claims it.
 */
package dev.cyvatix.standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

/** The server-side record of a plugin. */
public final class PluginHandle {

    private static PluginHandle pending;

    private final StandinServer server;
    private final PluginDescriptionFile description;
    private final ClassLoader resources;
    private final Logger logger;
    final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    boolean enabled;

    PluginHandle(StandinServer server, PluginDescriptionFile description, ClassLoader resources) {
        this.server = server;
        this.description = description;
        this.resources = resources;
        this.logger = server.logger(description.getName());
    }

    /** Hands this handle to the next JavaPlugin constructed. */
    void prepare() {
        pending = this;
    }

    /** Takes the prepared handle; only the stand-in's loader constructs plugins. */
    public static PluginHandle claim() {
        PluginHandle handle = pending;
        if (handle == null) {
            throw new IllegalStateException("A plugin can only be constructed by the server's loader");
        }
        pending = null;
        return handle;
    }

    public StandinServer server() {
        return server;
    }

    public PluginDescriptionFile description() {
        return description;
    }

    /** plugins/&lt;name&gt;/ under the server's folder. */
    public File dataFolder() {
        return new File(server.folder(), "plugins/" + description.getName());
    }

    public Logger logger() {
        return logger;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** A file from the plugin's own jar (in tests, from the class path), or null. */
    public InputStream resource(String name) {
        URL url = resources instanceof URLClassLoader jar ? jar.findResource(name) : resources.getResource(name);
        try {
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    public PluginCommand command(String name) {
        return commands.get(name);
    }
}
