/*
 * Builds the plugin's services on enable in a fixed order, hands them out through accessors, and
 * shuts them down on disable. Settings are parsed only after Messages exists, because loading
 * pushes the general section into it. Services built afterwards receive the plugin itself and
 * reach the others through these accessors. A reload re-merges the config file on disk, reparses
 * it into a fresh snapshot and restarts the previews.
 */
package dev.cyvatix;

import dev.cyvatix.command.CyvaTixCommand;
import dev.cyvatix.config.ConfigUpdater;
import dev.cyvatix.config.Messages;
import dev.cyvatix.config.PluginConfig;
import dev.cyvatix.fell.DropCollector;
import dev.cyvatix.fell.FellService;
import dev.cyvatix.listener.TimberListener;
import dev.cyvatix.preview.PreviewService;
import dev.cyvatix.tree.PlacedBlockTracker;
import dev.cyvatix.util.PlayerSettings;
import dev.cyvatix.util.Scheduling;

import java.io.File;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point and composition root. Wires the long-lived services
 * together, owns their lifetimes and handles the reload orchestration.
 */
public final class CyvaTixPlugin extends JavaPlugin {

    /**
     * Volatile so that readers on other threads see the newest snapshot assigned by loadSettings.
     */
    private volatile PluginConfig settings;
    private Messages messages;
    private Scheduling scheduling;
    private PlayerSettings playerSettings;
    private PlacedBlockTracker placedTracker;
    private DropCollector drops;
    private FellService fellService;
    private PreviewService preview;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Runs after saveDefaultConfig so the file already exists on disk when bundled keys are
        // merged into it.
        ConfigUpdater.merge(this, "config.yml", new File(getDataFolder(), "config.yml"));

        scheduling = Scheduling.create(this);
        messages = new Messages(this);
        // Passes a method reference rather than a value, so PlayerSettings always reads the
        // current snapshot; settings is still null at this point.
        playerSettings = new PlayerSettings(this, this::settings);
        placedTracker = new PlacedBlockTracker(this);
        // Must follow the Messages constructor because loadSettings calls messages.reload; from
        // here on settings() is non-null for the services built below.
        loadSettings();

        drops = new DropCollector(this);
        fellService = new FellService(this);
        preview = new PreviewService(this);

        getServer().getPluginManager().registerEvents(new TimberListener(this), this);

        PluginCommand command = getCommand("cyvatix");
        // Bukkit returns null when the command is not declared in plugin.yml, so registration is
        // skipped instead of failing.
        if (command != null) {
            CyvaTixCommand executor = new CyvaTixCommand(this);
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        }

        // Previews start last, once the listener and command are in place.
        preview.startAll();
    }

    @Override
    public void onDisable() {
        // Each field is null-checked because onDisable can run after onEnable stopped partway,
        // leaving later fields unassigned.
        if (preview != null) {
            preview.shutdown();
        }
        if (fellService != null) {
            fellService.shutdown();
        }
        if (messages != null) {
            messages.close();
        }
    }

    /** Reparses the config (merging in newly added keys) and restarts the previews. */
    public void reloadAll() {
        ConfigUpdater.merge(this, "config.yml", new File(getDataFolder(), "config.yml"));
        loadSettings();
        preview.restartAll();
    }

    private void loadSettings() {
        // Re-reads the file from disk so getConfig reflects what the merge just wrote.
        reloadConfig();
        this.settings = PluginConfig.load(getConfig(), getLogger());
        messages.reload(settings.general());
    }

    /** The current settings snapshot. Swapped atomically by {@link #reloadAll()}. */
    public PluginConfig settings() {
        return settings;
    }

    public Messages messages() {
        return messages;
    }

    public Scheduling scheduling() {
        return scheduling;
    }

    public PlayerSettings playerSettings() {
        return playerSettings;
    }

    public PlacedBlockTracker placedTracker() {
        return placedTracker;
    }

    public DropCollector drops() {
        return drops;
    }

    public FellService fellService() {
        return fellService;
    }

    public PreviewService preview() {
        return preview;
    }
}
