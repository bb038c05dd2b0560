/*
 * Stores each player's felling toggle and preview mode in their persistent data container, under
 * keys namespaced to the plugin. Both getters fall back to the current config default when nothing
 * is stored. The config is read through the supplier on every call, so a replaced config applies
 * to any player without a saved value.
 */
package dev.cyvatix.util;

import dev.cyvatix.config.Options;
import dev.cyvatix.config.PluginConfig;

import java.util.Locale;
import java.util.function.Supplier;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/** Per-player toggle state and preferences, stored in the player's persistent data container. */
public final class PlayerSettings {

    private final NamespacedKey enabledKey;
    private final NamespacedKey previewKey;
    private final Supplier<PluginConfig> config;

    public PlayerSettings(Plugin plugin, Supplier<PluginConfig> config) {
        // The keys are scoped to the plugin, so these values live alongside other plugins' data
        // without sharing keys.
        this.enabledKey = new NamespacedKey(plugin, "enabled");
        this.previewKey = new NamespacedKey(plugin, "preview");
        this.config = config;
    }

    /** Whether automatic felling is on for the player, falling back to the config default. */
    public boolean isEnabled(Player player) {
        Byte value = player.getPersistentDataContainer().get(enabledKey, PersistentDataType.BYTE);
        // Only a stored byte of 1 means enabled; 0 or any other stored byte means disabled. A
        // missing value uses activation().defaultEnabled() from the current config.
        return value == null ? config.get().activation().defaultEnabled() : value == 1;
    }

    public void setEnabled(Player player, boolean enabled) {
        player.getPersistentDataContainer().set(enabledKey, PersistentDataType.BYTE, (byte) (enabled ? 1 : 0));
    }

    /** The player's preview mode, falling back to the config default. */
    public Options.PreviewMode preview(Player player) {
        String value = player.getPersistentDataContainer().get(previewKey, PersistentDataType.STRING);
        if (value != null) {
            try {
                // The value is uppercased with Locale.ROOT so a stored "preview_name" style value
                // still matches the constant regardless of the server locale.
                return Options.PreviewMode.valueOf(value.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                // Unknown stored value; fall back to the default below.
            }
        }
        return config.get().preview().defaultMode();
    }

    public void setPreview(Player player, Options.PreviewMode mode) {
        // Stores name(), which matches what valueOf expects in preview(), so a saved mode reads
        // back unchanged.
        player.getPersistentDataContainer().set(previewKey, PersistentDataType.STRING, mode.name());
    }
}
