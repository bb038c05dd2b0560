/*
 * Jobs 2 to 7: a player breaks one log and the natural tree comes down in each felling mode,
 * followed by leaves, replanting and experience; the trees that must not fall stay standing.
 */
package dev.cyvatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.cyvatix.standin.StandinPlayer;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class FellingTest extends ServerTest {

    @Test
    void instantFellDropsEveryLogWithParticlesAndExperience() throws Exception {
        configure("felling.mode", "INSTANT", "drops.experience", 3, "leaves.mode", "NONE");
        oak(0, 0);
        alex();
        run("break Alex 0 64 0");
        assertEquals(0, count(Material.OAK_LOG));
        assertEquals(5, dropped(Material.OAK_LOG));
        assertEquals(4, server.lines().stream().filter(l -> l.startsWith("particle minecraft:block")).count());
        assertTrue(entitiesShow("ExperienceOrb 3 xp at 0.50 64.50 0.50"));
    }

    @Test
    void autoPickupFillsTheInventoryAndOverflowDropsOrDeletes() throws Exception {
        configure("felling.mode", "INSTANT", "drops.auto-pickup", true);
        oak(0, 0);
        oak(10, 0);
        StandinPlayer alex = alex();
        // With auto-pickup, the four felled logs go into inventory slot 1. Only the log the player
        // broke drops on the ground.
        run("break Alex 0 64 0");
        assertEquals(1, dropped(Material.OAK_LOG));
        assertEquals(4, alex.getInventory().getItem(1).getAmount());

        // Slots 1 to 35 are filled with full stacks of stone, so no felled log fits.
        for (int slot = 1; slot < 36; slot++) {
            alex.getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
        }
        configure("drops.overflow", "DELETE");
        // Under DELETE, the four extra logs vanish. The ground count rises from 1 to 2 only
        // through the log the player broke.
        run("tp Alex 13.5 64 0.5", "break Alex 10 64 0");
        assertEquals(2, dropped(Material.OAK_LOG));
        configure("drops.overflow", "DROP");
        oak(10, 0);
        run("break Alex 10 64 0");
        // Under DROP, the overflow falls to the ground instead: 2, plus the broken log, plus four
        // extra logs, makes 7.
        assertEquals(7, dropped(Material.OAK_LOG));
    }

    @Test
    void sequentialFellBreaksStepByStepInEitherOrder() throws Exception {
        configure("felling.mode", "SEQUENTIAL", "felling.sequential.interval-ticks", 5, "drops.experience", 1);
        oak(0, 0);
        alex();
        // Steps come every 5 ticks, so after 4 ticks nothing beyond the broken log is gone.
        run("break Alex 0 64 0", "tick 4");
        assertEquals(4, count(Material.OAK_LOG));
        run("tick 1");
        // Order is top-down by default. After the first step at tick 5 the log at 68 is gone but
        // 66 stands. After the second step at tick 10 all four are gone. Each step therefore
        // breaks two logs: 68 and 67, then 66 and 65.
        assertEquals(Material.AIR, server.world().getType(0, 68, 0));
        assertEquals(Material.OAK_LOG, server.world().getType(0, 66, 0));
        assertTrue(!entitiesShow("ExperienceOrb"), "experience waits for the last step");
        run("tick 5");
        assertEquals(0, count(Material.OAK_LOG));
        assertTrue(entitiesShow("ExperienceOrb"));

        configure("felling.sequential.order", "BOTTOM_UP");
        oak(0, 0);
        run("break Alex 0 64 0", "tick 5");
        // Bottom-up, the first step takes 65 and 66 and leaves 68 standing.
        assertEquals(Material.AIR, server.world().getType(0, 66, 0));
        assertEquals(Material.OAK_LOG, server.world().getType(0, 68, 0));
    }

    @Test
    void animatedFallSwingsAwayDropsAtLandingAndHurtsOthers() throws Exception {
        configure("felling.animated.falling-damage", 4.0, "felling.animated.max-animated-blocks", 3,
                "leaves.mode", "NONE");
        oak(0, 0);
        StandinPlayer alex = alex();
        run("join Bea", "tp Bea -2.5 64 0.5", "break Alex 0 64 0");
        // Three logs swing as displays; the fourth, over budget, drops at once where it stood.
        assertEquals(0, count(Material.OAK_LOG));
        assertEquals(3, server.world().entities().stream().filter(e -> e.describe().startsWith("BlockDisplay")).count());
        assertTrue(entitiesShow("Item 1x oak_log at 0.50 68.50 0.50"));
        // After 30 ticks the swinging logs have landed as items on the side away from Alex.
        run("tick 30");
        assertTrue(entitiesShow("Item 1x oak_log at -3.50 64.50 0.50"), "landed away from Alex");
        assertTrue(!entitiesShow("BlockDisplay"));
        // Bea, standing on that side, takes the configured 4 damage, going from 20 to 16 health.
        assertEquals(16, server.player("Bea").getHealth());
        assertTrue(printed("sound minecraft:entity.generic.big_fall"));

        // With TOWARDS_PLAYER the logs land on Alex's side, yet the feller takes no damage and
        // stays at 20.
        configure("felling.animated.direction", "TOWARDS_PLAYER");
        oak(0, 0);
        run("break Alex 0 64 0", "tick 30");
        assertTrue(entitiesShow("Item 1x oak_log at 2.50 64.50 0.50"), "landed toward Alex");
        assertEquals(20, alex.getHealth());

        configure("felling.animated.drop-location", "BASE");
        oak(0, 0);
        run("break Alex 0 64 0", "tick 30");
        assertEquals(6, server.world().entities().stream()
                .filter(e -> e.describe().startsWith("Item 1x oak_log at 0.50 64.50 0.50")).count());
    }

    @Test
    void leavesStayBreakOrDecayButPersistentLeavesStay() throws Exception {
        configure("felling.mode", "INSTANT", "leaves.mode", "NONE");
        oak(0, 0);
        alex();
        run("break Alex 0 64 0");
        // An oak's leaves fill the 5 by 5 by 3 box from y 66 to 68, less its three log cells: 75 -
        // 3 = 72.
        assertEquals(72, count(Material.OAK_LEAVES));

        configure("leaves.mode", "BREAK");
        // The earlier tree's leaves are cleared so the count starts from the new tree. The
        // persistent leaf at 2 68 2 is the one leaf BREAK leaves standing.
        run("fill -2 66 -2 2 68 2 air");
        oak(0, 0);
        run("setblock 2 68 2 oak_leaves persistent", "break Alex 0 64 0");
        assertEquals(1, count(Material.OAK_LEAVES));

        configure("leaves.mode", "FAST_DECAY", "leaves.fast-decay.min-delay-ticks", 5,
                "leaves.fast-decay.max-delay-ticks", 10);
        oak(0, 0);
        // Each leaf waits 5 to 10 ticks, both ends included. None has gone by tick 4, and all have
        // gone by tick 10.
        run("break Alex 0 64 0", "tick 4");
        assertEquals(72, count(Material.OAK_LEAVES));
        run("tick 6");
        assertEquals(0, count(Material.OAK_LEAVES));
    }

    @Test
    void replantSetsSaplingsOnSoilAndTakesThemFromTheInventory() throws Exception {
        configure("felling.mode", "INSTANT", "replant.delay-ticks", 10);
        // This builds a 2 by 2 dark oak trunk of 24 logs on dirt.
        run("fill 8 63 8 9 63 9 dirt", "fill 6 67 6 11 69 11 dark_oak_leaves", "fill 8 64 8 9 69 9 dark_oak_log");
        StandinPlayer alex = alex();
        // The replant waits the full 10 delay ticks. Then one sapling goes on each of the four
        // base cells.
        run("tp Alex 10.5 64 12.5", "break Alex 8 64 8", "tick 9");
        assertEquals(0, count(Material.DARK_OAK_SAPLING));
        run("tick 1");
        assertEquals(4, count(Material.DARK_OAK_SAPLING));

        oak(0, 0);
        // Stone under the base is not valid soil, so no oak sapling is planted.
        run("setblock 0 63 0 stone", "tp Alex 3.5 64 0.5", "break Alex 0 64 0", "tick 10");
        assertEquals(0, count(Material.OAK_SAPLING));

        configure("replant.source", "INVENTORY");
        oak(0, 0);
        // With the INVENTORY source and no sapling held, nothing is planted. Later, with two
        // saplings in slot 5, one is taken for the oak's single base cell.
        run("break Alex 0 64 0", "tick 10");
        assertEquals(0, count(Material.OAK_SAPLING), "no sapling in the inventory");
        alex.getInventory().setItem(5, new ItemStack(Material.OAK_SAPLING, 2));
        oak(0, 0);
        run("break Alex 0 64 0", "tick 10");
        assertEquals(1, count(Material.OAK_SAPLING));
        assertEquals(1, alex.getInventory().getItem(5).getAmount());
    }

    @Test
    void refusedTreesBreakOnlyTheOneLog() throws Exception {
        configure("felling.mode", "INSTANT", "drops.experience", 1);
        StandinPlayer alex = alex();
        // Each setup must refuse the fell, so breaking 0 65 0 removes only that log. The setups
        // are persistent leaves around the trunk, a player-placed log beside it, creative mode,
        // not sneaking, felling toggled off, and a stick in hand. With the placed log, five logs
        // stand: the four left plus that one.
        String[][] cases = {
            {"fill -2 66 -2 2 68 2 oak_leaves persistent", "fill 0 66 0 0 68 0 oak_log"},
            {"place Alex 1 66 0 oak_log"},
            {"gamemode Alex creative"},
            {"sneak Alex false"},
            {"Alex: /cyvatix toggle"},
            {"give Alex stick"},
        };
        for (String[] setup : cases) {
            oak(0, 0);
            run(setup);
            run("break Alex 0 65 0");
            assertEquals(setup[0].startsWith("place") ? 5 : 4, count(Material.OAK_LOG), setup[0]);
            // Clears both columns, including a placed log at 1 66 0. It then restores survival,
            // sneaking and an iron axe before the next case, and turns felling back on if the case
            // toggled it off.
            run("fill 0 64 0 1 68 0 air", "gamemode Alex survival", "sneak Alex true", "give Alex iron_axe");
            if (!plugin.playerSettings().isEnabled(alex)) {
                run("Alex: /cyvatix toggle");
            }
        }
        // A max of 3 logs is below the oak's 5. only-from-base refuses a break above the base. A
        // world list naming WORLD refuses this world despite the difference in case. Each setting
        // is set to null again before the next.
        for (Object[] setting : new Object[][] {{"detection.max-logs", 3}, {"detection.only-from-base", true},
            {"activation.worlds.list", List.of("WORLD")}}) {
            configure(setting);
            oak(0, 0);
            run("break Alex 0 65 0");
            assertEquals(4, count(Material.OAK_LOG), setting[0].toString());
            configure(setting[0], null);
        }
        // A lone log is a plain break, and breaking a placed log clears its mark.
        run("fill 0 64 0 0 68 0 air", "setblock 9 64 9 oak_log", "break Alex 9 64 9");
        // Experience is still configured at 1, so the absence of an orb shows the lone log came
        // down as a plain break.
        assertTrue(!entitiesShow("ExperienceOrb"));
        run("place Alex 5 64 5 oak_log", "break Alex 5 64 5", "fill 3 66 3 7 67 7 oak_leaves",
                "fill 5 64 5 5 66 5 oak_log", "tp Alex 7.5 64 5.5", "break Alex 5 64 5");
        assertEquals(0, count(Material.OAK_LOG));
    }

    /**
     * True when any entity's description contains the text.
     */
    private boolean entitiesShow(String text) {
        return server.world().entities().stream().anyMatch(e -> e.describe().contains(text));
    }
}
