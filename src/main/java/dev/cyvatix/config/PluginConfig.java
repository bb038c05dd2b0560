/*
 * Turns a Bukkit configuration section into one immutable record tree that the rest of the plugin
 * reads without further checks. load reads each setting through the nested Reader, which applies a
 * default when a key is absent, a lower bound for integers, and tolerant parsing for enums,
 * particles, sounds and colours. Bad input logs a warning instead of throwing, so a broken file
 * still yields a usable snapshot. The nested records only group values, except Activation, which
 * also decides whether a world is allowed.
 */
package dev.cyvatix.config;

import dev.cyvatix.tree.ScanSettings;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Registry;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Immutable, validated snapshot of the plugin configuration.
 */
public record PluginConfig(
        PluginConfig.General general,
        PluginConfig.Activation activation,
        PluginConfig.Tools tools,
        ScanSettings detection,
        PluginConfig.Felling felling,
        PluginConfig.Preview preview,
        PluginConfig.Balance balance,
        PluginConfig.Leaves leaves,
        PluginConfig.Replant replant,
        PluginConfig.Drops drops,
        boolean fireBreakEvents) {

    /**
     * @param debug verbose diagnostics
     */
    public record General(String language, boolean perPlayerLocale, String prefix, boolean debug) {
    }

    public record Activation(Options.ActivationMode mode, boolean defaultEnabled, Set<GameMode> gamemodes,
                             Options.WorldListMode worldMode, Set<String> worlds, int cooldownTicks) {
        /**
         * Names are stored lower-cased at load and lower-cased here too, so matching ignores case.
         * An empty list allows every world in BLACKLIST mode and none in WHITELIST mode.
         */
        public boolean worldAllowed(String name) {
            boolean listed = worlds.contains(name.toLowerCase(Locale.ROOT));
            return worldMode == Options.WorldListMode.WHITELIST ? listed : !listed;
        }
    }

    public record Tools(boolean useAxeTag, Set<Material> extraMaterials) {
    }

    public record Felling(Options.FellMode mode, int sequentialInterval, int sequentialPerStep,
                          Options.SequentialOrder sequentialOrder, int animDuration, Options.Easing easing,
                          boolean animLeaves, int animMaxBlocks, Options.FallDirection direction,
                          double fallingDamage, Options.DropLocation dropLocation,
                          boolean soundEnabled, SoundSpec fallSound, SoundSpec landSound,
                          boolean particlesEnabled, Particle particle, int particlesPerLog) {
    }

    public record Preview(boolean enabled, Options.PreviewMode defaultMode, double range, int interval,
                          int cacheSeconds, int maxBlocks, float outlineScale,
                          Color ok, Color heavy, Color blocked) {
    }

    public record Balance(int durabilityPerLog, boolean respectUnbreaking, boolean preventToolBreak,
                          float exhaustionPerLog, boolean heavyEnabled, int logsPerHit, int resetSeconds,
                          Options.ProgressDisplay progressDisplay, int barLength, SoundSpec hitSound) {
    }

    public record Leaves(Options.LeavesMode mode, int minDelay, int maxDelay) {
    }

    public record Replant(boolean enabled, Options.ReplantSource source, int delay, boolean requireValidSoil) {
    }

    public record Drops(boolean autoPickup, Options.Overflow overflow, boolean respectEnchantments, int experience) {
    }

    /**
     * Builds a snapshot reading every setting with validation and fallback.
     * Invalid values log a warning and fall back to the default or minimum.
     */
    public static PluginConfig load(ConfigurationSection c, Logger log) {
        // One Reader wraps the section and logger so each setting below is read with its own
        // default and bound.
        Reader r = new Reader(c, log);

        General general = new General(
                r.string("general.language", "en").toLowerCase(Locale.ROOT),
                r.bool("general.per-player-locale", false),
                r.string("general.prefix", "<dark_green>[<green>CyvaTix</green>]</dark_green> "),
                r.bool("general.debug", false));

        EnumSet<GameMode> gamemodes = EnumSet.noneOf(GameMode.class);
        // Unknown game mode names are warned about and skipped, so a list with only invalid
        // entries produces an empty set.
        for (String name : c.getStringList("activation.allowed-gamemodes")) {
            GameMode mode = r.parseEnum(GameMode.class, name, "activation.allowed-gamemodes");
            if (mode != null) gamemodes.add(mode);
        }
        // The survival and adventure default applies only when the key is not a list at all; a
        // present but empty list is kept as it is.
        if (!c.isList("activation.allowed-gamemodes")) {
            gamemodes.add(GameMode.SURVIVAL);
            gamemodes.add(GameMode.ADVENTURE);
        }
        // World names are stored lower-cased so that worldAllowed can match them whatever case the
        // server uses.
        Set<String> worlds = new HashSet<>();
        for (String world : c.getStringList("activation.worlds.list")) {
            worlds.add(world.toLowerCase(Locale.ROOT));
        }
        Activation activation = new Activation(
                r.enumValue("activation.mode", Options.ActivationMode.SNEAK),
                r.bool("activation.default-enabled", true),
                gamemodes,
                r.enumValue("activation.worlds.mode", Options.WorldListMode.BLACKLIST),
                worlds,
                r.integer("activation.cooldown-ticks", 0, 0));

        EnumSet<Material> extra = EnumSet.noneOf(Material.class);
        for (String name : c.getStringList("tools.extra-materials")) {
            // matchMaterial accepts the names the server recognises; anything else is warned about
            // and left out instead of failing the load.
            Material material = Material.matchMaterial(name);
            if (material == null) {
                log.warning("Unknown material in tools.extra-materials: " + name);
            } else {
                extra.add(material);
            }
        }

        Tools tools = new Tools(r.bool("tools.use-axe-tag", true), extra);

        // Each integer has its own minimum. For example, max-logs: 0 becomes 1 with a warning,
        // while max-leaves and min-natural-leaves may be 0. No upper bound is applied.
        ScanSettings detection = new ScanSettings(
                r.integer("detection.max-logs", 256, 1),
                r.integer("detection.max-leaves", 1024, 0),
                r.integer("detection.max-radius", 12, 1),
                r.integer("detection.max-height", 64, 1),
                r.integer("detection.min-natural-leaves", 4, 0),
                r.bool("detection.diagonal-search", true),
                r.bool("detection.include-wood-blocks", true),
                r.bool("detection.include-mangrove-roots", true),
                r.bool("detection.include-nether-trees", true),
                r.bool("detection.include-huge-mushrooms", true),
                r.bool("detection.track-placed-logs", true),
                r.bool("detection.only-from-base", false));

        // The particle is read separately because Reader.particle returns null on an unknown name,
        // and the Felling arguments below then use BLOCK instead.
        Particle particle = r.particle("felling.effects.particles.type", "BLOCK");
        // The raw getDouble reads here, for falling damage, preview range, outline scale and
        // exhaustion, are clamped silently with Math.max, unlike integers, which log a warning.
        Felling felling = new Felling(
                r.enumValue("felling.mode", Options.FellMode.ANIMATED),
                r.integer("felling.sequential.interval-ticks", 1, 1),
                r.integer("felling.sequential.blocks-per-step", 2, 1),
                r.enumValue("felling.sequential.order", Options.SequentialOrder.TOP_DOWN),
                r.integer("felling.animated.duration-ticks", 25, 4),
                r.enumValue("felling.animated.easing", Options.Easing.EASE_IN),
                r.bool("felling.animated.include-leaves", true),
                r.integer("felling.animated.max-animated-blocks", 400, 1),
                r.enumValue("felling.animated.direction", Options.FallDirection.AWAY_FROM_PLAYER),
                Math.max(0D, c.getDouble("felling.animated.falling-damage", 0D)),
                r.enumValue("felling.animated.drop-location", Options.DropLocation.LANDING),
                r.bool("felling.effects.sound.enabled", true),
                r.sound("felling.effects.sound.fall", "minecraft:block.wood.break", 1F, 0.6F),
                r.sound("felling.effects.sound.land", "minecraft:entity.generic.big_fall", 1F, 0.8F),
                r.bool("felling.effects.particles.enabled", true),
                particle == null ? Particle.BLOCK : particle,
                r.integer("felling.effects.particles.count-per-log", 6, 0));

        // Range is at least 1 block and the outline scale at least 1.0, so a negative or shrinking
        // value never reaches the preview settings.
        Preview preview = new Preview(
                r.bool("preview.enabled", true),
                r.enumValue("preview.default-mode", Options.PreviewMode.SNEAK),
                Math.max(1D, c.getDouble("preview.range", 6D)),
                r.integer("preview.update-interval-ticks", 4, 1),
                r.integer("preview.cache-seconds", 2, 0),
                r.integer("preview.max-blocks", 128, 1),
                (float) Math.max(1D, c.getDouble("preview.outline-scale", 1.002D)),
                r.color("preview.colors.ok", "#55FF55"),
                r.color("preview.colors.heavy", "#FFD955"),
                r.color("preview.colors.blocked", "#FF5555"));

        Balance balance = new Balance(
                r.integer("balance.durability-per-log", 1, 0),
                r.bool("balance.respect-unbreaking", true),
                r.bool("balance.prevent-tool-break", true),
                (float) Math.max(0D, c.getDouble("balance.exhaustion-per-log", 0.025D)),
                r.bool("balance.heavy-trees.enabled", true),
                r.integer("balance.heavy-trees.logs-per-hit", 24, 1),
                r.integer("balance.heavy-trees.reset-after-seconds", 5, 1),
                r.enumValue("balance.heavy-trees.progress-display", Options.ProgressDisplay.ACTION_BAR),
                r.integer("balance.heavy-trees.bar-length", 10, 1),
                r.sound("balance.heavy-trees.hit-sound", "minecraft:block.wood.hit", 1F, 0.5F));

        // The minimum delay is read first so the maximum can be raised to it. For example, min 30
        // and max 20 become 30 and 30, with no warning.
        int minDelay = r.integer("leaves.fast-decay.min-delay-ticks", 10, 1);
        Leaves leaves = new Leaves(
                r.enumValue("leaves.mode", Options.LeavesMode.FAST_DECAY),
                minDelay,
                Math.max(minDelay, r.integer("leaves.fast-decay.max-delay-ticks", 60, 1)));

        Replant replant = new Replant(
                r.bool("replant.enabled", true),
                r.enumValue("replant.source", Options.ReplantSource.FREE),
                r.integer("replant.delay-ticks", 20, 1),
                r.bool("replant.require-valid-soil", true));

        Drops drops = new Drops(
                r.bool("drops.auto-pickup", false),
                r.enumValue("drops.overflow", Options.Overflow.DROP),
                r.bool("drops.respect-enchantments", true),
                r.integer("drops.experience", 0, 0));

        // fire-break-events is a top-level flag rather than a nested record, which is why it is
        // read last.
        return new PluginConfig(general, activation, tools, detection, felling, preview, balance,
                leaves, replant, drops, r.bool("compatibility.fire-break-events", true));
    }

    /** Keeps each load(...) line terse while falling back per-value. */
    private record Reader(ConfigurationSection c, Logger log) {
        String string(String path, String def) {
            // A missing key returns the given default; the value is not validated here, so callers
            // trim or case-fold it themselves.
            return c.getString(path, def);
        }

        boolean bool(String path, boolean def) {
            return c.getBoolean(path, def);
        }

        int integer(String path, int def, int min) {
            // Values below min are replaced by min with a warning. For example, a cooldown of -5
            // with min 0 becomes 0.
            int value = c.getInt(path, def);
            if (value < min) {
                log.warning(path + " must be at least " + min + " (was " + value + "), using " + min);
                return min;
            }
            return value;
        }

        <E extends Enum<E>> E enumValue(String path, E def) {
            String raw = c.getString(path);
            // An absent key falls back silently. Only a present but unparseable value logs a
            // warning before falling back.
            if (raw == null) return def;
            E value = parseEnum(def.getDeclaringClass(), raw, path);
            return value == null ? def : value;
        }

        <E extends Enum<E>> E parseEnum(Class<E> type, String raw, String path) {
            try {
                // Input is trimmed, upper-cased and dashes become underscores, so " ease-in "
                // parses as EASE_IN. Unknown names return null after a warning instead of
                // throwing.
                return Enum.valueOf(type, raw.trim().toUpperCase(Locale.ROOT).replace('-', '_'));
            } catch (IllegalArgumentException ex) {
                log.warning("Invalid value '" + raw + "' for " + path);
                return null;
            }
        }

        Particle particle(String path, String def) {
            // A bare name gets the minecraft namespace, so the default BLOCK is looked up as
            // minecraft:block. The result is null when the key is malformed or not in the particle
            // registry.
            String raw = c.getString(path, def).trim().toLowerCase(Locale.ROOT);
            NamespacedKey key = NamespacedKey.fromString(raw.contains(":") ? raw : "minecraft:" + raw);
            Particle particle = key == null ? null
                    : Registry.PARTICLE_TYPE.get(key);
            if (particle == null) {
                log.warning("Unknown particle '" + raw + "' for " + path);
            }
            return particle;
        }

        SoundSpec sound(String path, String defName, float defVolume, float defPitch) {
            String name = c.getString(path + ".name", defName);
            // The name is case-folded before parsing, and fromString without a namespace uses
            // minecraft.
            NamespacedKey key = NamespacedKey.fromString(name.trim().toLowerCase(Locale.ROOT));
            if (key == null) {
                log.warning("Invalid sound name '" + name + "' for " + path);
                // An invalid name falls back to the default key; volume and pitch are read as
                // given with no range check.
                key = NamespacedKey.fromString(defName);
            }
            return new SoundSpec(key,
                    (float) c.getDouble(path + ".volume", defVolume),
                    (float) c.getDouble(path + ".pitch", defPitch));
        }

        Color color(String path, String def) {
            String raw = c.getString(path, def).trim();
            try {
                // A leading # is optional, so 55FF55 and #55FF55 both parse to 0x55FF55. A parse
                // failure and a value above 0xFFFFFF both throw IllegalArgumentException, which
                // leads to the fallback below.
                return Color.fromRGB(Integer.parseInt(raw.startsWith("#") ? raw.substring(1) : raw, 16));
            } catch (IllegalArgumentException ex) {
                log.warning("Invalid color '" + raw + "' for " + path + " (use #RRGGBB)");
                // The fallback drops the first character of the default, so every default passed
                // here starts with #.
                return Color.fromRGB(Integer.parseInt(def.substring(1), 16));
            }
        }
    }
}
