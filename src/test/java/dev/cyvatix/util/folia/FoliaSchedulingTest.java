/*
 * Job 21: FoliaScheduling, built here since the stand-in is Paper-like, puts places on Paper's region
 * scheduler and entities on their entity schedulers, which retire a task once the entity is gone.
 */
package dev.cyvatix.util.folia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.cyvatix.ServerTest;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.BlockDisplay;
import org.junit.jupiter.api.Test;

class FoliaSchedulingTest extends ServerTest {

    @Test
    void runsByPlaceAndEntityAndRetiresWithTheEntity() throws InterruptedException {
        FoliaScheduling folia = new FoliaScheduling(plugin);
        Location at = new Location(server.world(), 0, 64, 0);
        BlockDisplay gone = server.world().spawn(at, BlockDisplay.class, d -> { });
        BlockDisplay kept = server.world().spawn(at, BlockDisplay.class, d -> { });
        List<String> done = new ArrayList<>();
        folia.runAt(at, 0, () -> done.add("place"));
        folia.runAt(at, 2, () -> done.add("later"));
        folia.repeatAt(at, 0, 1, handle -> {
            done.add("repeat");
            handle.cancel();
        });
        folia.repeatFor(gone, 0, 1, handle -> done.add("gone"), () -> done.add("retired"));
        folia.runFor(gone, 3, () -> done.add("missed"));
        folia.runFor(kept, 3, () -> done.add("kept"));
        server.scheduler().tick(2);
        gone.remove();
        server.scheduler().tick(2);
        assertEquals(List.of("place", "repeat", "gone", "later", "gone", "kept", "retired"), done);

        // Off the owning thread, removal waits for the entity's own scheduler.
        Thread other = new Thread(() -> folia.remove(kept));
        other.start();
        other.join();
        assertTrue(kept.isValid());
        server.scheduler().tick(1);
        assertFalse(kept.isValid());
    }
}
