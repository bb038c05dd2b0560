/*
 * Jobs 13 to 18: the /cyvatix command and its tab completion, as a player and the console use them.
 */
package dev.cyvatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.cyvatix.standin.StandinPlayer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    @Test
    void helpShowsVersionAndStatusOrRefusesWithoutPermission() {
        StandinPlayer alex = alex();
        // An unknown subcommand from a player shows the help: the version line first, then the
        // status line. The console's bare command prints the version as well.
        run("Alex: /cyvatix foo", "/cyvatix");
        List<String> messages = alex.messages();
        assertTrue(messages.get(0).startsWith("CyvaTix v1.0.0"), messages.get(0));
        assertEquals("[CyvaTix] Tree felling: on, preview: while sneaking", messages.get(1));
        assertTrue(printed("[CONSOLE] CyvaTix v1.0.0"));

        // Without cyvatix.use, the player's third message is a refusal that mentions permission.
        run("perm Alex cyvatix.use false", "Alex: /cyvatix");
        assertTrue(messages.get(2).contains("permission"), messages.get(2));
    }

    @Test
    void toggleHoldsAcrossRejoinAndGovernsFelling() {
        oak(0, 0);
        StandinPlayer alex = alex();
        // Three toggles end with felling off. The setting survives quitting and rejoining, so the
        // break fells nothing beyond its own log and four logs stay. The console's toggle is
        // refused.
        run("Alex: /cyvatix toggle", "Alex: /cyvatix toggle", "Alex: /cyvatix toggle", "quit Alex", "join Alex",
                "break Alex 0 64 0", "/cyvatix toggle");
        assertEquals(List.of("[CyvaTix] Tree felling is now off.", "[CyvaTix] Tree felling is now on.",
                "[CyvaTix] Tree felling is now off."), alex.messages());
        assertEquals(4, count(Material.OAK_LOG));
        assertTrue(printed("[CONSOLE] [CyvaTix] Only players can use this command."));
    }

    @Test
    void previewStoresTheModeOrShowsHelpOrIsDisabled() throws IOException {
        StandinPlayer alex = alex();
        // The mode is read without regard to case. An unknown mode shows the help instead, and its
        // status line reports the stored mode, always.
        run("Alex: /cyvatix preview ALWAYS", "Alex: /cyvatix preview banana");
        List<String> messages = alex.messages();
        assertEquals("[CyvaTix] Preview mode set to always.", messages.get(0));
        assertTrue(messages.get(1).startsWith("CyvaTix v1.0.0"), messages.get(1));
        assertEquals("[CyvaTix] Tree felling: on, preview: always", messages.get(2));

        configure("preview.enabled", false);
        // With previews turned off in the config, the command refuses instead of storing the mode.
        run("Alex: /cyvatix preview off");
        assertEquals("[CyvaTix] Tree previews are turned off on this server.", messages.get(3));
    }

    @Test
    void infoReportsTheAimedBlockToAdmins() {
        oak(0, 0);
        StandinPlayer alex = alex();
        // The outcomes come in this order. Before op the command is refused. The natural oak
        // reports five logs and 72 leaves. A log placed by Alex marks the tree as containing
        // player-placed logs, with nothing counted. Stone reports not a log. Aiming at 9 64 9
        // finds no block in range.
        run("look Alex 0 64 0", "Alex: /cyvatix info", "op Alex", "Alex: /cyvatix info",
                "place Alex 1 64 0 oak_log", "look Alex 1 64 0", "Alex: /cyvatix info",
                "setblock 1 64 0 stone", "Alex: /cyvatix info", "look Alex 9 64 9", "Alex: /cyvatix info");
        assertEquals(List.of("[CyvaTix] You do not have permission to do that.",
                "[CyvaTix] Result: can be felled | Species: oak | Logs: 5 | Leaves: 72 (72 natural)",
                "[CyvaTix] Result: contains player-placed logs | Species: oak | Logs: 0 | Leaves: 0 (0 natural)",
                "[CyvaTix] Result: not a log | Species: - | Logs: 0 | Leaves: 0 (0 natural)",
                "[CyvaTix] You are not looking at a block in range."), alex.messages());
    }

    @Test
    void reloadAppliesTheEditedFile() throws IOException {
        oak(0, 0);
        StandinPlayer alex = alex();
        Path config = plugin.getDataFolder().toPath().resolve("config.yml");
        // The edit relies on the bundled config.yml containing the text mode: ANIMATED and the
        // colour 55FF55. It switches felling to instant and that colour to 0000FF.
        Files.writeString(config, Files.readString(config).replace("mode: ANIMATED", "mode: INSTANT")
                .replace("55FF55", "0000FF"));
        // Looking at the tree and waiting two ticks shows the preview glow in the new colour. The
        // break then drops all five logs at once, as instant mode does.
        run("op Alex", "Alex: /cyvatix reload", "look Alex 0 64 0", "tick 2");
        assertEquals(List.of("[CyvaTix] Configuration and messages reloaded."), alex.messages());
        assertTrue(server.world().entities().stream().anyMatch(e -> e.describe().contains("glowing #0000FF")));
        run("break Alex 0 64 0");
        assertEquals(5, dropped(Material.OAK_LOG));
    }

    @Test
    void tabOffersWhatTheSenderMayUse() {
        alex();
        // Completions follow permissions. info and reload appear only after op. Removing
        // cyvatix.preview empties the preview argument's completions, and removing cyvatix.use
        // empties the command's completions.
        run("tab Alex /cyvatix ", "tab Alex /cyvatix pr", "tab Alex /cyvatix preview s", "op Alex",
                "tab Alex /cyvatix ", "perm Alex cyvatix.preview false", "tab Alex /cyvatix preview ",
                "perm Alex cyvatix.use false", "tab Alex /cyvatix ");
        assertEquals(List.of("tab: toggle, preview", "tab: preview", "tab: sneak", "tab: toggle, preview, info, reload",
                "tab: ", "tab: "), server.lines().stream().filter(line -> line.startsWith("tab:")).toList());
    }
}
