/*
 * Job 1: starting writes the bundled files and wires the plugin up, and stopping ends previews and
 * hands out the drops of a tree still falling.
 */
package dev.cyvatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class StartStopTest extends ServerTest {

    @Test
    void startWritesFilesAndStopFinishesFallingTrees() {
        for (String name : new String[] {"config.yml", "lang/en.yml", "lang/tr.yml"}) {
            assertTrue(new File(plugin.getDataFolder(), name).isFile(), name);
        }
        oak(0, 0);
        alex();
        run("Alex: /cyvatix preview always", "look Alex 0 65 0");
        // A restart finds Alex online and starts his preview.
        server.disable(plugin);
        server.enable(plugin);
        run("tick 2");
        assertTrue(server.world().entities().size() > 1, "preview outlines");

        run("break Alex 0 64 0", "stop");
        assertEquals(5, dropped(Material.OAK_LOG));
        assertEquals(0, server.world().entities().stream().filter(e -> e.describe().startsWith("BlockDisplay"))
                .count());
    }
}
