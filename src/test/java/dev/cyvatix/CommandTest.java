/*
 * Jobs 13 to 18: the /cyvatix command and its tab completion, as a player and the console use them.
 */
package dev.cyvatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.cyvatix.standin.StandinPlayer;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    @Test
    void helpShowsVersionAndStatusOrRefusesWithoutPermission() {
        StandinPlayer alex = alex();
        run("Alex: /cyvatix foo", "/cyvatix");
        List<String> messages = alex.messages();
        assertTrue(messages.get(0).startsWith("CyvaTix v1.0.0"), messages.get(0));
        assertEquals("[CyvaTix] Tree felling: on, preview: while sneaking", messages.get(1));
        assertTrue(printed("[CONSOLE] CyvaTix v1.0.0"));

        run("perm Alex cyvatix.use false", "Alex: /cyvatix");
        assertTrue(messages.get(2).contains("permission"), messages.get(2));
    }
}
