/*
 * Job 12: the preview outlines the aimed tree for its viewer only, coloured by the verdict, reuses
 * a scan until the aim moves or the cache lapses, and goes when a gate fails or the viewer quits.
 */
package dev.cyvatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.cyvatix.standin.StandinEntity;
import dev.cyvatix.standin.StandinPlayer;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class PreviewTest extends ServerTest {

    @Test
    void outlinesTheTreeInTheVerdictColourForTheViewerOnly() throws IOException {
        oak(0, 0);
        StandinPlayer alex = alex();
        run("join Bea", "sneak Alex false", "Alex: /cyvatix preview always", "look Alex 0 64 0", "tick 2");
        List<StandinEntity> ok = outlines("#55FF55");
        assertEquals(5, ok.size());
        StandinPlayer bea = server.player("Bea");
        assertTrue(ok.stream().allMatch(e -> e.visibleTo(alex) && !e.visibleTo(bea)));

        // A reload rebuilds them from the new settings.
        configure("balance.heavy-trees.logs-per-hit", 2, "preview.max-blocks", 3);
        run("tick 2");
        assertEquals(3, outlines("#FFD955").size());
        assertEquals(3, outlines("").size());

        // A worn axe shows only after a rescan: the aim moves, or the cache lapses.
        run("give Alex iron_axe 248", "tick 4");
        assertEquals(3, outlines("#FFD955").size());
        run("look Alex 0 65 0", "tick 4");
        assertEquals(3, outlines("#FF5555").size());
        configure("preview.cache-seconds", 0);
        run("tick 4", "give Alex iron_axe", "tick 4");
        assertEquals(3, outlines("#FFD955").size());
    }

    @Test
    void outlinesGoWhenAGateFailsOrTheViewerQuits() {
        oak(0, 0);
        alex();
        String[][] offThenOn = {{"sneak Alex false", "sneak Alex true"},
            {"look Alex 5 64 5", "look Alex 0 64 0"}, {"tp Alex 8 65.68 0.5", "tp Alex 3.5 64 0.5"},
            {"give Alex stick", "give Alex iron_axe"},
            {"perm Alex cyvatix.preview false", "perm Alex cyvatix.preview true"},
            {"Alex: /cyvatix preview off", "Alex: /cyvatix preview sneak"}, {"quit Alex", "join Alex"}};
        run("look Alex 0 64 0");
        for (String[] lines : offThenOn) {
            run("tick 4");
            assertEquals(5, outlines("").size(), lines[1]);
            run(lines[0], "tick 4");
            assertEquals(0, outlines("").size(), lines[0]);
            run(lines[1]);
        }
    }

    /** The glowing outlines of that colour in the world. */
    private List<StandinEntity> outlines(String colour) {
        return server.world().entities().stream().filter(e -> e.describe().contains("glowing " + colour)).toList();
    }
}
