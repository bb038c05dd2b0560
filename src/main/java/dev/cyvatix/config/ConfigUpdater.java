/*
 * Keeps a user's YAML file on disk in step with the copy bundled in the plugin jar, without
 * touching any value the user already has. merge loads both files and walks every nested key of
 * the bundled copy. Each key the disk copy lacks gets its value, or an empty section, plus its
 * comments. The disk file is rewritten only when at least one key was added or the config-version
 * number differs. All state is local to one call, so callers may run it for several files in turn.
 */
package dev.cyvatix.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Brings a user-edited resource file up to date with the bundled copy: keys
 * the user's file is missing are filled in from the bundled default (values,
 * comments and section structure), existing user values are never touched.
 *
 * <p>Bukkit's {@link YamlConfiguration} parses the bundled YAML's comments into
 * {@link YamlConfiguration#getComments}/{@link YamlConfiguration#getInlineComments}
 * on load, so these can be attached to a newly added key and written back out
 * with Bukkit's own saver.
 */
public final class ConfigUpdater {
    private ConfigUpdater() {
    }

    /**
     * Merges any keys present in {@code resource} (inside the plugin jar,
     * relative to the plugin folder) but missing from {@code onDisk} into
     * {@code onDisk}, and saves the file back if anything changed. A missing
     * file is created from the bundled resource instead.
     *
     * @return true if new options were found
     */
    public static boolean merge(Plugin plugin, String resource, File onDisk) {
        // On first run there is nothing to merge, so the bundled file is copied out unchanged and
        // false is returned even though a new file was written.
        if (!onDisk.exists()) {
            plugin.saveResource(resource, false);
            return false;
        }
        InputStream stream = plugin.getResource(resource);
        if (stream == null) {
            return false;
        }

        YamlConfiguration defaults = YamlConfiguration.loadConfiguration(
                new InputStreamReader(stream, StandardCharsets.UTF_8));
        YamlConfiguration current = YamlConfiguration.loadConfiguration(onDisk);
        boolean changed = false;
        // getKeys(true) lists deep paths such as a, a.b and a.b.c, so when a whole section is
        // missing, its children are still missing when the loop reaches them and get filled in one
        // by one.
        for (String key : defaults.getKeys(true)) {
            if (current.contains(key)) {
                continue;
            }
            if (defaults.isConfigurationSection(key)) {
                current.createSection(key);
            } else {
                current.set(key, defaults.get(key));
            }
            // Comments are copied only for keys added here, so comments the user edited on
            // existing keys stay as they are.
            current.setComments(key, defaults.getComments(key));
            current.setInlineComments(key, defaults.getInlineComments(key));
            changed = true;
        }

        // A differing config-version also counts as a change, even if no keys were added.
        if (defaults.contains("config-version")
                && current.getInt("config-version") != defaults.getInt("config-version")) {
            // getInt yields 0 for an absent key, so a disk file with no config-version at all is
            // also stamped with the bundled number.
            current.set("config-version", defaults.getInt("config-version"));
            changed = true;
        }

        if (changed) {
            try {
                current.save(onDisk);
                plugin.getLogger().info("Added new options to " + onDisk.getName());
            } catch (IOException e) {
                plugin.getLogger().warning("Could not update " + onDisk.getName() + ": " + e.getMessage());
            }
        }
        // The result is true whenever the file needed saving, including a version-only bump, and
        // it stays true even if the save itself failed and only a warning was logged.
        return changed;
    }
}
