/*
 * Jobs 8 to 11: cooldown, tool wear and hunger, heavy trees and protection around a fell, and the
 * durability margin, Unbreaking and heavy-hit reset rules they rest on.
 */
package dev.cyvatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.cyvatix.standin.StandinPlayer;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.Test;

class BalanceTest extends ServerTest {

    /**
     * Reads the held item's damage from its meta. The cast assumes the main-hand item is
     * damageable, which holds for the iron axes these checks hand to Alex.
     */
    int damage(StandinPlayer player) {
        return ((Damageable) player.getInventory().getItemInMainHand().getItemMeta()).getDamage();
    }

    /**
     * The cooldown is 10 ticks and the first fell starts it. Breaking the second tree is therefore
     * refused with a wait message, and only the one log Alex hit breaks.
     */
    @Test
    void cooldownRefusesFellWithSecondsLeftUntilOverOrBypassed() throws Exception {
        configure("felling.mode", "INSTANT", "activation.cooldown-ticks", 10);
        oak(0, 0);
        oak(10, 0);
        List<String> messages = alex().messages();
        run("break Alex 0 64 0", "break Alex 10 64 0");
        // Four logs are left: the second tree's five minus the one broken plainly while the
        // cooldown ran. The first tree is gone entirely.
        assertEquals(4, count(Material.OAK_LOG));
        assertTrue(messages.getLast().matches("\\[CyvaTix] Wait 0\\.\\d seconds before felling another tree\\."),
                messages.getLast());
        // A real 600 ms sleep outlasts 10 ticks (500 ms at 20 ticks a second). The next break then
        // fells the rest of the second tree.
        Thread.sleep(600);
        run("break Alex 10 65 0");
        assertEquals(0, count(Material.OAK_LOG));

        oak(0, 0);
        oak(10, 0);
        run("perm Alex cyvatix.bypass.cooldown true", "break Alex 0 64 0", "break Alex 10 64 0");
        assertEquals(0, count(Material.OAK_LOG));
        // With the bypass permission, both trees fall back to back and no second wait message is
        // added. messages is the same list read before the first break, and it has grown since.
        assertEquals(1, messages.size());
    }

    /**
     * Felling an oak adds one damage point per extra log: 100 plus the four logs above the broken
     * one gives 104. It also adds 0.1 exhaustion.
     */
    @Test
    void fellWearsToolThroughItsEventAndAddsHungerButNotInCreative() throws Exception {
        configure("felling.mode", "INSTANT", "activation.allowed-gamemodes", List.of("SURVIVAL", "CREATIVE"));
        oak(0, 0);
        oak(10, 0);
        StandinPlayer alex = alex();
        run("give Alex iron_axe 100", "break Alex 0 64 0");
        assertEquals(104, damage(alex));
        assertEquals(0.1f, alex.getExhaustion(), 1e-6);

        // CREATIVE is allowed here, so the second tree still falls, but neither damage nor
        // exhaustion changes.
        run("gamemode Alex creative", "break Alex 10 64 0");
        assertEquals(0, count(Material.OAK_LOG));
        assertEquals(104, damage(alex));
        assertEquals(0.1f, alex.getExhaustion(), 1e-6);

        // Every PlayerItemDamageEvent is cancelled, yet the tree still falls and the damage stays
        // at 104. The wear is therefore applied only through that event.
        server.events().registerEvent(PlayerItemDamageEvent.class, new Listener() { }, EventPriority.NORMAL,
                (listener, event) -> ((PlayerItemDamageEvent) event).setCancelled(true), plugin, false);
        oak(0, 0);
        run("gamemode Alex survival", "break Alex 0 64 0");
        assertEquals(0, count(Material.OAK_LOG));
        assertEquals(104, damage(alex));
    }

    @Test
    void toolKeepsMarginOrBreaksAndUnbreakingSavesWear() throws Exception {
        configure("felling.mode", "INSTANT");
        oak(0, 0);
        oak(10, 0);
        StandinPlayer alex = alex();
        // Four extra logs: 245 of 250 would leave one point and is refused, 244 fells.
        run("give Alex iron_axe 245", "break Alex 0 64 0");
        // 245 plus four extra logs would be 249 of the iron axe's 250, leaving one point, so the
        // fell is refused. Nine of the ten logs stand.
        assertEquals(9, count(Material.OAK_LOG));
        assertEquals("[CyvaTix] Your tool is too worn to fell this tree.", alex.messages().getLast());
        run("give Alex iron_axe 244", "break Alex 10 64 0");
        assertEquals(4, count(Material.OAK_LOG));
        // 244 plus the four extra logs gives 248, which leaves two points, so the tree falls.
        assertEquals(248, damage(alex));

        // With prevent-tool-break off, 247 plus the three logs above 0 65 0 reaches 250 and the
        // axe breaks, leaving air in the hand.
        configure("balance.prevent-tool-break", false);
        run("give Alex iron_axe 247", "break Alex 0 65 0");
        assertEquals(0, count(Material.OAK_LOG));
        assertEquals(Material.AIR, alex.getInventory().getItemInMainHand().getType());

        // A 2x2 trunk of 100 logs: Unbreaking III keeps about a quarter of 99 points.
        oak(0, 0);
        // The fill makes a trunk 2 by 25 by 2 (100 logs). The heavy bypass lets it fall on one
        // hit, and the axe starts at damage 0.
        run("fill 0 64 0 1 88 1 oak_log", "perm Alex cyvatix.bypass.heavy true", "give Alex iron_axe 0 3",
                "break Alex 0 64 0");
        assertEquals(0, count(Material.OAK_LOG));
        // At Unbreaking III each point of wear is taken with chance 1 in 4, so about 25 of the 99
        // points are expected. The loose range of 1 to 49 allows for the randomness.
        assertTrue(damage(alex) > 0 && damage(alex) < 50, "damage " + damage(alex));

        // A configured tool without durability takes no wear and stays in hand.
        configure("tools.extra-materials", List.of("STICK"));
        oak(0, 0);
        run("give Alex stick", "break Alex 0 64 0");
        assertEquals(0, count(Material.OAK_LOG));
        assertEquals(Material.STICK, alex.getInventory().getItemInMainHand().getType());
    }

    @Test
    void heavyTreeNeedsHitsShowsBossBarAndBypassFellsAtOnce() throws Exception {
        // Seven logs at three per hit need three hits (7 / 3 rounded up). A hit short of that only
        // plays the hit sound and updates the boss bar; no log breaks.
        configure("felling.mode", "INSTANT", "balance.heavy-trees.logs-per-hit", 3,
                "balance.heavy-trees.reset-after-seconds", 1, "balance.heavy-trees.progress-display", "BOSS_BAR");
        oak(0, 0);
        run("fill 0 69 0 0 70 0 oak_log");
        alex();
        run("break Alex 0 64 0");
        assertEquals(7, count(Material.OAK_LOG));
        assertTrue(printed("sound minecraft:block.wood.hit at 0.50 64.50 0.50"));
        assertTrue(printed("bossbar 'Chopping a heavy tree: 33%' 33% [Alex]"));
        // After 21 ticks, one past the 1 second reset, the bar is shown to no one, so its player
        // list prints empty.
        run("tick 21");
        assertEquals("bossbar 'Chopping a heavy tree: 33%' 33% []", server.lines().getLast());

        // Progress has started over: two more hits show 67% (two of three) and the tree stands.
        // Only the fourth hit overall fells it.
        run("break Alex 0 64 0", "break Alex 0 64 0");
        assertTrue(printed("bossbar 'Chopping a heavy tree: 67%' 67% [Alex]"));
        assertEquals(7, count(Material.OAK_LOG));
        run("break Alex 0 64 0");
        assertEquals(0, count(Material.OAK_LOG));

        oak(0, 0);
        run("perm Alex cyvatix.bypass.heavy true", "fill 0 69 0 0 70 0 oak_log", "break Alex 0 64 0");
        assertEquals(0, count(Material.OAK_LOG));
    }

    @Test
    void heavyHitsCountPerTreeAndRestartAfterPause() throws Exception {
        configure("felling.mode", "INSTANT", "balance.heavy-trees.logs-per-hit", 3,
                "balance.heavy-trees.reset-after-seconds", 1);
        oak(0, 0);
        oak(10, 0);
        run("fill 0 69 0 0 70 0 oak_log", "fill 10 69 0 10 70 0 oak_log");
        alex();
        // Tree A is hit, then tree B, then A twice. Hitting B in between restarts A's count, so
        // A's last two hits make only two of three, and both trees keep all fourteen logs.
        run("break Alex 0 64 0", "break Alex 10 64 0", "break Alex 0 64 0", "break Alex 0 64 0");
        assertEquals(14, count(Material.OAK_LOG));
        // Waiting past the 1 second reset starts the count over again. Two hits leave the tree
        // standing; the third fells it, leaving the other tree's seven logs.
        Thread.sleep(1100);
        run("break Alex 0 64 0", "break Alex 0 64 0");
        assertEquals(14, count(Material.OAK_LOG));
        run("break Alex 0 64 0");
        assertEquals(7, count(Material.OAK_LOG));
    }

    @Test
    void protectedLogsStayUnlessBreakEventsAreOff() throws Exception {
        configure("felling.mode", "INSTANT");
        oak(0, 0);
        oak(10, 0);
        StandinPlayer alex = alex();
        // The protected box covers y 67 to 70 around both trees, so the first tree's logs at 67
        // and 68 stay. Those two plus the untouched second tree's five make seven.
        run("protect -2 67 -2 12 70 2", "break Alex 0 64 0");
        assertEquals(7, count(Material.OAK_LOG));
        assertEquals("[CyvaTix] Part of this tree is protected and was left standing.", alex.messages().getLast());

        // With break events not fired, the protection never sees the breaks and the whole second
        // tree falls. Only the first tree's two logs remain.
        configure("compatibility.fire-break-events", false);
        run("break Alex 10 64 0");
        assertEquals(2, count(Material.OAK_LOG));
    }
}
