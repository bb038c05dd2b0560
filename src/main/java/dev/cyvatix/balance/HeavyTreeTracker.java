/*
 * Counts consecutive hits a player lands on the same tree and decides when that tree is finished.
 * The caller gets the target from hitsNeeded, which scales with tree size, and passes it to hit.
 * hit keeps one Progress per player, anchored by world and a tree block. It restarts the count for
 * a different tree, world or an expired reset window, and clears everything on completion.
 * Incomplete hits are drawn as an action bar or as a per-player boss bar, which a delayed task
 * hides once the window lapses.
 */
package dev.cyvatix.balance;

import dev.cyvatix.CyvaTixPlugin;
import dev.cyvatix.config.PluginConfig;
import dev.cyvatix.tree.BlockPos;
import dev.cyvatix.tree.Tree;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Tracks "heavy felling" progress per player. Large trees need several
 * hits; this remembers how far a player got on their current tree and
 * renders the progress.
 */
public final class HeavyTreeTracker {

    private final CyvaTixPlugin plugin;
    /**
     * One entry per player, so only the latest tree is remembered; hitting a different tree
     * restarts the count.
     */
    private final Map<UUID, Progress> progress = new ConcurrentHashMap<>();
    /**
     * Keeps the same BossBar object across hits so it is updated in place and can be hidden in
     * clear.
     */
    private final Map<UUID, BossBar> bars = new ConcurrentHashMap<>();

    public HeavyTreeTracker(CyvaTixPlugin plugin) {
        this.plugin = plugin;
    }

    /** Hits needed to fell {@code tree} (1 when heavy felling is disabled). */
    public int hitsNeeded(Tree tree) {
        PluginConfig.Balance b = plugin.settings().balance();
        if (!b.heavyEnabled()) {
            return 1;
        }
        // A 23-log tree with 10 logs per hit needs ceil(2.3) = 3 hits; the max keeps an empty tree
        // at 1.
        return Math.max(1, (int) Math.ceil(tree.size() / (double) b.logsPerHit()));
    }

    /**
     * Records one hit on {@code tree} and reports whether it is now complete.
     * An incomplete hit also renders the progress display.
     */
    public boolean hit(Player player, Tree tree, int needed) {
        PluginConfig.Balance b = plugin.settings().balance();
        long now = System.currentTimeMillis();
        // The 1000L literal makes the multiplication long, avoiding int overflow on large
        // settings.
        long resetMs = b.resetSeconds() * 1000L;
        // Progress is keyed by the first base block, or the first log if the tree has no base.
        BlockPos key = tree.base().isEmpty() ? tree.logs().getFirst() : tree.base().getFirst();
        UUID world = player.getWorld().getUID();

        Progress current = progress.get(player.getUniqueId());
        // Defaults to 1 so a new, different, other-world or stale tree starts a fresh count.
        int hits = 1;
        if (current != null && current.key().equals(key) && current.world().equals(world)
                && now - current.lastHit() <= resetMs) {
            hits = current.hits() + 1;
        }

        // With needed = 1 the first hit completes at once, so no progress is stored and nothing is
        // shown.
        if (hits >= needed) {
            clear(player);
            return true;
        }

        // Stored before show, which the boss-bar branch relies on when it reads lastHit.
        progress.put(player.getUniqueId(), new Progress(world, key, hits, now));
        // Two hits of three gives a ratio of about 0.667.
        show(player, hits / (double) needed, b);
        return false;
    }

    private void show(Player player, double ratio, PluginConfig.Balance b) {
        // A ratio of 0.667 becomes "67".
        String percent = String.valueOf((int) Math.round(ratio * 100));
        switch (b.progressDisplay()) {
            case ACTION_BAR -> {
                // With a bar length of 10, ratio 0.667 rounds to 7 filled segments followed by 3
                // empty ones.
                int filled = (int) Math.round(ratio * b.barLength());
                Component filledPart = plugin.messages().component(player, "heavy-bar-filled");
                Component emptyPart = plugin.messages().component(player, "heavy-bar-empty");
                Component bar = Component.empty();
                for (int i = 0; i < b.barLength(); i++) {
                    bar = bar.append(i < filled ? filledPart : emptyPart);
                }
                plugin.messages().actionBar(player, plugin.messages().component(player, "heavy-progress",
                        Placeholder.component("bar", bar),
                        Placeholder.unparsed("percent", percent)));
            }
            case BOSS_BAR -> {
                Component name = plugin.messages().component(player, "heavy-bossbar",
                        Placeholder.unparsed("percent", percent));
                // Created once per player at progress 0; name and progress are then set on every
                // hit below.
                BossBar bar = bars.computeIfAbsent(player.getUniqueId(), id ->
                        BossBar.bossBar(name, 0f, BossBar.Color.YELLOW, BossBar.Overlay.NOTCHED_10));
                bar.name(name);
                bar.progress((float) Math.clamp(ratio, 0d, 1d));
                plugin.messages().showBossBar(player, bar);
                // Captures this hit's timestamp; the entry cannot be null here because hit stored
                // it just before calling show.
                var hitTime = progress.get(player.getUniqueId()).lastHit();
                // Hide the bar once the reset window passes without a newer hit.
                plugin.scheduling().runFor(player, b.resetSeconds() * 20L + 1L, () -> {
                    Progress current = progress.get(player.getUniqueId());
                    // A newer hit changes lastHit, so this task does nothing and that hit's own
                    // task takes over hiding the bar.
                    if (current == null || current.lastHit() == hitTime) {
                        clear(player);
                    }
                });
            }
            // Other display modes show nothing, but hits are still counted.
            default -> {
            }
        }
    }

    /** Clears any progress and hides the boss bar for the player. */
    public void clear(Player player) {
        // Removing the entry is what makes the next hit start again at 1.
        progress.remove(player.getUniqueId());
        BossBar bar = bars.remove(player.getUniqueId());
        if (bar != null) {
            plugin.messages().hideBossBar(player, bar);
        }
    }

    private record Progress(UUID world, BlockPos key, int hits, long lastHit) {
    }
}
