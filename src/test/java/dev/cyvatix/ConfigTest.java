/*
 * Jobs 19 and 20: config.yml and the language files kept up to date with the bundled copies, bad
 * values falling back, and messages in the configured language or the player's own.
 */
package dev.cyvatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.cyvatix.config.Options;
import dev.cyvatix.config.PluginConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class ConfigTest extends ServerTest {

    @Test
    void upkeepAddsMissingKeysKeepsEditsAndFallsBackOnBadValues() throws IOException {
        // A reload with current files must not rewrite them or report added options.
        run("/cyvatix reload");
        assertFalse(printed("Added new options"), "an up-to-date file is left alone");
        // This is an old-version config carrying user comments and four bad values: max-logs 0,
        // the SIDEWAYS felling mode, the particle type nothing and the colour #GGG.
        Files.writeString(file("config.yml"), """
                config-version: 0
                activation:
                  # mine
                  mode: STAND # standing
                detection:
                  max-logs: 0
                felling:
                  mode: SIDEWAYS
                  effects:
                    particles:
                      type: nothing
                preview:
                  colors:
                    ok: "#GGG"
                """);
        String en = Files.readString(file("lang/en.yml"));
        // en.yml loses its cooldown key and gets an edited toggle-off text but keeps its version.
        // tr.yml only has its version lowered.
        Files.writeString(file("lang/en.yml"), en.replaceAll("(?m)^cooldown:.*\\n", "")
                .replace("Tree felling is now off.", "Off!"));
        String tr = Files.readString(file("lang/tr.yml"));
        Files.writeString(file("lang/tr.yml"), tr.replace("config-version: 1", "config-version: 0"));
        run("/cyvatix reload");

        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file("config.yml").toFile());
        // The version is raised to 1 while the user's value and both its comments stay. Keys the
        // file lacked come in with their bundled comments.
        assertEquals(1, yaml.getInt("config-version"));
        assertEquals("STAND", yaml.getString("activation.mode"));
        assertEquals(List.of("mine"), yaml.getComments("activation.mode"));
        assertEquals(List.of("standing"), yaml.getInlineComments("activation.mode"));
        assertEquals(List.of("Largest number of leaves collected for one tree."),
                yaml.getComments("detection.max-leaves"));
        assertEquals(List.of("Ticks to wait before planting."), yaml.getComments("replant.delay-ticks"));
        yaml = YamlConfiguration.loadConfiguration(file("lang/en.yml").toFile());
        // The removed key returns from the bundled copy, and the edited text keeps its markup.
        // en.yml is reported as updated even though its version was current, so a lacking key
        // alone is enough to update a language file.
        assertTrue(yaml.getString("cooldown").startsWith("<red>Wait"));
        assertEquals("<red>Off!", yaml.getString("toggle-off"));
        for (String name : new String[] {"config.yml", "en.yml", "tr.yml"}) {
            assertTrue(printed("[CyvaTix] Added new options to " + name), name);
        }

        // There is one warning per bad value. max-logs is raised to its minimum of 1, and the
        // others fall back to the ANIMATED mode, the BLOCK particle and the 55FF55 colour.
        assertEquals(4, server.lines().stream().filter(line -> line.startsWith("[CyvaTix] WARNING")).count());
        PluginConfig settings = plugin.settings();
        assertEquals(1, settings.detection().maxLogs());
        assertEquals(Options.FellMode.ANIMATED, settings.felling().mode());
        assertEquals(Particle.BLOCK, settings.felling().particle());
        assertEquals(Color.fromRGB(0x55FF55), settings.preview().ok());
    }

    @Test
    void settingsParseLooselyAndKeepTheirBounds() throws IOException {
        // Easing is trimmed and read without regard to case, and an unknown game mode is dropped,
        // leaving none allowed. A whitelist naming World admits the world named world. A max delay
        // of 20 below the min of 30 is raised to 30. A colour without # is accepted. An invalid
        // sound name falls back to block.wood.break, and the minecraft: namespace on a particle is
        // accepted.
        configure("felling.animated.easing", " ease-in-out ", "activation.allowed-gamemodes", List.of("flying"),
                "activation.worlds.mode", "whitelist", "activation.worlds.list", List.of("World"),
                "leaves.fast-decay.min-delay-ticks", 30, "leaves.fast-decay.max-delay-ticks", 20,
                "preview.colors.heavy", "123456",
                "felling.effects.sound.fall.name", "Bad Sound!", "felling.effects.particles.type", "minecraft:flame");
        PluginConfig settings = plugin.settings();
        assertEquals(Options.Easing.EASE_IN_OUT, settings.felling().easing());
        assertEquals(Set.of(), settings.activation().gamemodes());
        assertTrue(settings.activation().worldAllowed("world"));
        assertFalse(settings.activation().worldAllowed("nether"));
        assertEquals(30, settings.leaves().maxDelay());
        assertEquals(Color.fromRGB(0x123456), settings.preview().heavy());
        assertEquals("minecraft:block.wood.break", settings.felling().fallSound().key().toString());
        assertEquals(Particle.FLAME, settings.felling().particle());
    }

    @Test
    void messagesUseTheLanguageThePrefixAndThePlayersLocale() throws IOException {
        // de.yml holds only toggle-off. The prefix's markup is dropped from the output, leaving
        // T>.
        Files.writeString(file("lang/de.yml"), "toggle-off: Baumfällen aus\n");
        configure("general.language", "tr", "general.per-player-locale", true, "general.prefix", "<gray>T> ");
        // The console gets the configured Turkish, and each player gets the file for their locale.
        // Dora's second toggle uses a key that de.yml lacks, and it comes out in English rather
        // than Turkish.
        run("join Alex en_us", "join Ayse tr_tr", "join Dora de_de", "/cyvatix toggle",
                "Alex: /cyvatix toggle", "Ayse: /cyvatix toggle", "Dora: /cyvatix toggle", "Dora: /cyvatix toggle");
        assertTrue(printed("[CONSOLE] T> Bu komutu yalnızca oyuncular kullanabilir."));
        assertEquals(List.of("T> Tree felling is now off."), server.player("Alex").messages());
        assertEquals(List.of("T> Ağaç kesme artık kapalı."), server.player("Ayse").messages());
        assertEquals(List.of("T> Baumfällen aus", "T> Tree felling is now on."), server.player("Dora").messages());
    }

    @Test
    void localeChoiceFallsBackToTheDefaultLanguage() throws IOException {
        Files.writeString(file("lang/pt_BR.yml"), "toggle-off: desligado\n");
        // A language with no file warns and falls back to en. Pat's locale pt_br finds pt_BR.yml
        // despite the difference in case, and Zed's zz_zz has no file, so Zed gets English.
        configure("general.language", "xx", "general.per-player-locale", true);
        assertTrue(printed("[CyvaTix] WARNING: Language file lang/xx.yml not found, using en"));
        run("join Pat pt_br", "join Zed zz_zz", "Pat: /cyvatix toggle", "Zed: /cyvatix toggle");
        assertEquals("[CyvaTix] desligado", server.player("Pat").messages().get(0));
        assertEquals("[CyvaTix] Tree felling is now off.", server.player("Zed").messages().get(0));

        // With per-player locale off, Pat gets the configured Turkish. This second toggle turns
        // felling back on, hence the message for on.
        configure("general.language", "tr", "general.per-player-locale", false);
        run("Pat: /cyvatix toggle");
        assertEquals("[CyvaTix] Ağaç kesme artık açık.", server.player("Pat").messages().get(1));
    }

    /**
     * Resolves a path inside the plugin's data folder.
     */
    private Path file(String name) {
        return new File(plugin.getDataFolder(), name).toPath();
    }
}
