/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the base class of a plugin's
 * main class. The stand-in's loader prepares a PluginHandle (name, data folder, jar) just before
 * it constructs the main class, and the constructor takes it, as Paper's class loader hands a new
 * plugin its setup.
 */
package org.bukkit.plugin.java;

import dev.cyvatix.standin.PluginHandle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plugin loaded from a jar. */
public abstract class JavaPlugin implements Plugin {

    private final PluginHandle handle;
    private FileConfiguration config;

    protected JavaPlugin() {
        this.handle = PluginHandle.claim();
    }

    /** Called when the plugin is enabled. */
    public void onEnable() {
    }

    /** Called when the plugin is disabled. */
    public void onDisable() {
    }

    @Override
    public final String getName() {
        return handle.description().getName();
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return handle.description();
    }

    @Override
    public final File getDataFolder() {
        return handle.dataFolder();
    }

    @Override
    public final Server getServer() {
        return handle.server();
    }

    @Override
    public Logger getLogger() {
        return handle.logger();
    }

    @Override
    public final boolean isEnabled() {
        return handle.isEnabled();
    }

    @Override
    public InputStream getResource(String filename) {
        return handle.resource(filename);
    }

    @Override
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(getDataFolder(), resourcePath);
        if (out.exists() && !replace) {
            return;
        }
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            getLogger().severe("Could not save " + out.getName() + ": " + e.getMessage());
        }
    }

    /** config.yml from the data folder, with the bundled copy as its defaults. */
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from disk again. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            config.setDefaults(YamlConfiguration.loadConfiguration(
                    new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }

    /** Writes the bundled config.yml into the data folder unless it is there already. */
    public void saveDefaultConfig() {
        if (!new File(getDataFolder(), "config.yml").exists()) {
            saveResource("config.yml", false);
        }
    }

    /** The plugin's command declared in plugin.yml, or null. */
    public PluginCommand getCommand(String name) {
        return handle.command(name);
    }
}
