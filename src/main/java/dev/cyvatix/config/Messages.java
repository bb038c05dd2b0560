/*
 * Resolves message keys to MiniMessage text in the right language and sends them to players, the
 * console or a boss bar through one Adventure audience provider. reload must run before any
 * lookup: it refreshes the bundled language files on disk and loads every .yml under lang/ into a
 * map keyed by locale. It falls back to the jar's English file for missing keys and reads the
 * default language, the per-player switch and the prefix from the general settings. Every lookup
 * goes through languageFor, which picks a file for the sender, and send puts the prefix in front
 * of the result.
 */
package dev.cyvatix.config;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.platform.bukkit.BukkitAudiences;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * MiniMessage based message loader with per-locale YAML files under
 * {@code lang/}, per-player locale resolution (online players) and a prefix.
 */
public final class Messages {
    /**
     * Only these language files are created and merged from the jar; any other .yml a server owner
     * drops into lang/ is loaded as it is, with no merging.
     */
    private static final List<String> BUNDLED = List.of("en", "tr");

    private final Plugin plugin;
    private final MiniMessage mm = MiniMessage.miniMessage();
    /** Locale -> messages; "en" is always present after a reload. */
    private final Map<String, YamlConfiguration> languages = new HashMap<>();
    private String defaultLanguage = "en";
    private boolean perPlayerLocale;
    private Component prefix = Component.empty();
    /**
     * Created once per instance and released by close; the send, action bar and boss bar methods
     * all go through it.
     */
    private final BukkitAudiences audiences;

    public Messages(Plugin plugin) {
        this.plugin = plugin;
        this.audiences = BukkitAudiences.create(plugin);
    }

    public void close() {
        audiences.close();
    }

    /** (Re)loads every bundled and custom language file. */
    public void reload(PluginConfig.General general) {
        // Clearing first means a language file deleted from disk disappears on reload instead of
        // lingering from the last load.
        languages.clear();
        File dir = new File(plugin.getDataFolder(), "lang");
        for (String lang : BUNDLED) {
            ConfigUpdater.merge(plugin, "lang/" + lang + ".yml", new File(dir, lang + ".yml"));
        }

        // Built-in English fallback so keys missing from a language file still resolve.
        YamlConfiguration fallback = new YamlConfiguration();
        InputStream in = plugin.getResource("lang/en.yml");
        if (in != null) {
            fallback = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }

        // listFiles returns null when the folder is missing or unreadable, in which case only the
        // English fallback ends up in the map.
        File[] files = dir.listFiles((d, n) -> n.endsWith(".yml"));
        if (files != null) {
            for (File file : files) {
                YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
                // With the jar's English as defaults, getString on a key the disk file lacks
                // returns the English text instead of null.
                yaml.setDefaults(fallback);
                // The name minus its four-character ".yml" suffix becomes the key, lower-cased, so
                // pt_BR.yml is stored as pt_br.
                String locale = file.getName().substring(0, file.getName().length() - 4).toLowerCase(Locale.ROOT);
                languages.put(locale, yaml);
            }
        }
        // This guarantees an en entry even if en.yml is missing on disk, so the default-language
        // fallback below always finds a map entry.
        languages.putIfAbsent("en", fallback);

        defaultLanguage = general.language();
        if (!languages.containsKey(defaultLanguage)) {
            plugin.getLogger().warning("Language file lang/" + defaultLanguage + ".yml not found, using en");
            defaultLanguage = "en";
        }
        perPlayerLocale = general.perPlayerLocale();
        prefix = mm.deserialize(general.prefix());
    }

    private YamlConfiguration languageFor(CommandSender sender) {
        // Console and command-block senders are not players, so they always get the server's
        // default language.
        if (perPlayerLocale && sender instanceof Player player) {
            String locale = player.getLocale().toLowerCase(Locale.ROOT); // e.g. en_us
            YamlConfiguration exact = languages.get(locale);
            if (exact != null) {
                return exact;
            }
            // A client locale of en_us with no en_us file is retried as en. A locale with no
            // underscore is looked up whole a second time.
            int sep = locale.indexOf('_');
            YamlConfiguration byLang = languages.get(sep < 0 ? locale : locale.substring(0, sep));
            if (byLang != null) {
                return byLang;
            }
        }
        // This is null only if reload has never run, because reload always ensures the default
        // language key is present.
        return languages.get(defaultLanguage);
    }

    /** Configured string for the key, or the key itself when it is missing. */
    public String raw(CommandSender sender, String key) {
        String value = languageFor(sender).getString(key);
        // Returning the key itself makes a missing message visible in chat as its path instead of
        // failing.
        return value == null ? key : value;
    }

    public Component component(CommandSender sender, String key, TagResolver... resolvers) {
        return mm.deserialize(raw(sender, key), resolvers);
    }

    public void send(CommandSender sender, String key, TagResolver... resolvers) {
        // Only send adds the configured prefix; sendRaw and the action bar and boss bar helpers
        // pass their component through as given.
        audience(sender).sendMessage(prefix.append(component(sender, key, resolvers)));
    }

    public void sendRaw(CommandSender sender, Component message) {
        audience(sender).sendMessage(message);
    }

    public void actionBar(Player player, Component message) {
        audiences.player(player).sendActionBar(message);
    }

    public void showBossBar(Player player, BossBar bar) {
        audiences.player(player).showBossBar(bar);
    }

    public void hideBossBar(Player player, BossBar bar) {
        audiences.player(player).hideBossBar(bar);
    }

    private Audience audience(CommandSender sender) {
        return audiences.sender(sender);
    }
}
