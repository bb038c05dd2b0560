/*
 * Decides whether a block break fells a whole tree and, if so, carries it out. onBreak checks
 * player, tool and activation, scans the tree, and enforces cooldown, tool durability and
 * multi-hit chopping. It then asks other listeners about each extra log, charges costs, and passes
 * a FellContext to the configured Feller. The Feller calls back into afterFell for leaves,
 * replanting and experience. internal marks players whose synthetic break events are in flight,
 * and cooldownUntil holds per-player expiry times until forget clears them.
 */
package dev.cyvatix.fell;

import dev.cyvatix.CyvaTixPlugin;
import dev.cyvatix.balance.HeavyTreeTracker;
import dev.cyvatix.config.Options;
import dev.cyvatix.config.PluginConfig;
import dev.cyvatix.tree.BlockPos;
import dev.cyvatix.tree.ScanResult;
import dev.cyvatix.tree.Tree;
import dev.cyvatix.tree.TreeScanner;
import dev.cyvatix.tree.WorldBlockView;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.EntityEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.util.Vector;

/**
 * Orchestrates a felling: validates the break, enforces balance costs and gradual chopping, fires
 * protection events and dispatches to the configured {@link Feller}.
 */
public final class FellService {

    private final CyvaTixPlugin plugin;
    private final TreeScanner scanner = new TreeScanner();
    private final HeavyTreeTracker heavy;
    private final LeafHandler leafHandler;
    private final Replanter replanter;
    private final InstantFeller instant;
    private final SequentialFeller sequential;
    private final AnimatedFeller animated;

    /** Players whose extra break events are being fired; the break listener lets those pass. */
    private final Set<UUID> internal = ConcurrentHashMap.newKeySet();

    /**
     * Wall-clock milliseconds until each player may fell again.
     */
    private final Map<UUID, Long> cooldownUntil = new ConcurrentHashMap<>();

    public FellService(CyvaTixPlugin plugin) {
        this.plugin = plugin;
        this.heavy = new HeavyTreeTracker(plugin);
        this.leafHandler = new LeafHandler(plugin);
        this.replanter = new Replanter(plugin);
        this.instant = new InstantFeller(plugin);
        this.sequential = new SequentialFeller(plugin);
        this.animated = new AnimatedFeller(plugin);
    }

    /** What {@link #verdict} found about a prospective fell. */
    public enum Verdict {
        /** No problem: fell it. */
        OK,
        /** The tree needs more than one hit and the player can't bypass that. */
        HEAVY,
        /** The tool would break before the tree is down. */
        BLOCKED
    }

    /**
     * Up-front check of a prospective fell: tool durability first, then whether the tree needs
     * several hits.
     */
    public Verdict verdict(Player player, ItemStack tool, Tree tree) {
        // One less than the tree size, because the triggering break removes the origin itself. The
        // durability check runs first, so BLOCKED wins over HEAVY.
        if (!hasDurability(player, tool, tree.size() - 1)) {
            return Verdict.BLOCKED;
        }
        if (heavy.hitsNeeded(tree) > 1 && !player.hasPermission("cyvatix.bypass.heavy")) {
            return Verdict.HEAVY;
        }
        return Verdict.OK;
    }

    /** Scans the tree whose log is at {@code block}. */
    public ScanResult scan(Block block) {
        WorldBlockView view = new WorldBlockView(
                block.getWorld(), plugin.placedTracker(), plugin.scheduling());
        return scanner.scan(view, BlockPos.of(block), plugin.settings().detection());
    }

    public boolean isTool(ItemStack item) {
        PluginConfig.Tools tools = plugin.settings().tools();
        return (tools.useAxeTag() && Tag.ITEMS_AXES.isTagged(item.getType()))
                || tools.extraMaterials().contains(item.getType());
    }

    /** The conditions every fell trigger shares, checkable without a scan: allowed player/world/tool, activation. */
    public boolean canUse(Player player, ItemStack tool, boolean checkActivation) {
        PluginConfig.Activation cfg = plugin.settings().activation();
        // Activation passes for ALWAYS. SNEAK requires sneaking, and any other mode requires not
        // sneaking. With checkActivation false, sneaking state is ignored.
        return plugin.playerSettings().isEnabled(player)
                && player.hasPermission("cyvatix.use")
                && cfg.gamemodes().contains(player.getGameMode())
                && cfg.worldAllowed(player.getWorld().getName())
                && isTool(tool)
                && (!checkActivation || cfg.mode() == Options.ActivationMode.ALWAYS
                || (cfg.mode() == Options.ActivationMode.SNEAK) == player.isSneaking());
    }

    /**
     * Felling listener entry point. Returns without cancelling when this isn't something we handle.
     */
    public void onBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        // The synthetic break events fired below reach this listener too; skipping them prevents
        // recursive felling.
        if (internal.contains(player.getUniqueId())) {
            return;
        }
        PluginConfig cfg = plugin.settings();
        ItemStack tool = player.getInventory().getItemInMainHand();
        if (!canUse(player, tool, true)) {
            return;
        }

        Block block = event.getBlock();
        ScanResult result = scan(block);
        // A failed scan or a lone log leaves the break to vanilla.
        if (!result.isOk() || result.tree() == null || result.tree().size() <= 1) {
            return;
        }
        Tree tree = result.tree();

        long now = System.currentTimeMillis();
        // cooldownTicks are converted at 50 ms per tick, so 40 ticks is a 2000 ms cooldown. The
        // remaining time is reported in seconds to one decimal.
        if (cfg.activation().cooldownTicks() > 0 && !player.hasPermission("cyvatix.bypass.cooldown")) {
            Long until = cooldownUntil.get(player.getUniqueId());
            if (until != null && until > now) {
                plugin.messages().send(player, "cooldown",
                        Placeholder.unparsed("seconds", String.format(Locale.ROOT, "%.1f", (until - now) / 1000.0)));
                return;
            }
        }
        if (!hasDurability(player, tool, tree.size() - 1)) {
            plugin.messages().send(player, "tool-too-weak");
            return;
        }

        // Gradual chopping: each swing deals one hit and the block survives.
        int needed = heavy.hitsNeeded(tree);
        // While the tree still needs hits and the player cannot bypass, a false result from
        // heavy.hit cancels the break so the log survives, and a hit sound plays.
        if (needed > 1 && !player.hasPermission("cyvatix.bypass.heavy")
                && !heavy.hit(player, tree, needed)) {
            event.setCancelled(true);
            cfg.balance().hitSound().play(block.getLocation().add(0.5, 0.5, 0.5));
            return;
        }

        // Copied so that removals below leave the tree's own list untouched.
        List<BlockPos> logs = new ArrayList<>(tree.logs());
        logs.remove(tree.origin()); // the triggering break covers the origin itself

        // Give every protection plugin a say over each extra block before anything is touched.
        if (cfg.fireBreakEvents()) {
            boolean partial = false;
            // The player is marked only for the duration of the loop, and the finally block
            // guarantees the mark is cleared even if a listener throws.
            internal.add(player.getUniqueId());
            try {
                Iterator<BlockPos> it = logs.iterator();
                while (it.hasNext()) {
                    BlockBreakEvent extra = new BlockBreakEvent(it.next().block(block.getWorld()), player);
                    Bukkit.getPluginManager().callEvent(extra);
                    if (extra.isCancelled()) {
                        it.remove();
                        partial = true;
                    }
                }
            } finally {
                internal.remove(player.getUniqueId());
            }
            if (partial) {
                plugin.messages().send(player, "partially-protected");
            }
        }
        if (logs.isEmpty()) {
            return; // every extra log is protected
        }

        // The snapshot is taken before applyCosts, which may change or remove the held item; drop
        // calculation uses the snapshot.
        ItemStack toolSnapshot = tool.clone();
        // Costs are charged for the logs left after protection filtering, which can be fewer than
        // the tree size checked for durability.
        applyCosts(player, logs.size());
        if (cfg.activation().cooldownTicks() > 0) {
            cooldownUntil.put(player.getUniqueId(), now + cfg.activation().cooldownTicks() * 50L);
        }

        FellContext ctx = new FellContext(player, block.getWorld(), tree, List.copyOf(logs),
                toolSnapshot, fallDirection(player, block));
        Feller feller = switch (cfg.felling().mode()) {
            case INSTANT -> instant;
            case SEQUENTIAL -> sequential;
            case ANIMATED -> animated;
        };
        // afterFell runs whenever the Feller reports completion, which may be in the same call or
        // many ticks later.
        feller.fell(ctx, () -> afterFell(ctx));

        if (cfg.general().debug()) {
            plugin.getLogger().info(player.getName() + " felled " + tree.species() + " ("
                    + logs.size() + " extra logs, " + tree.leaves().size() + " leaves) at " + tree.origin());
        }
    }

    private void afterFell(FellContext ctx) {
        leafHandler.handle(ctx);
        replanter.schedule(ctx);
        int xp = plugin.settings().drops().experience();
        if (xp > 0) {
            Location at = ctx.tree().origin().center(ctx.world());
            ctx.world().spawn(at, ExperienceOrb.class, orb -> orb.setExperience(xp));
        }
    }

    /** Whether the tool can absorb the cost of {@code extraLogs} logs without breaking. */
    private boolean hasDurability(Player player, ItemStack tool, int extraLogs) {
        PluginConfig.Balance cfg = plugin.settings().balance();
        if (!cfg.preventToolBreak() || cfg.durabilityPerLog() <= 0
                || player.getGameMode() == GameMode.CREATIVE) {
            return true;
        }
        if (!(tool.getItemMeta() instanceof Damageable meta) || meta.isUnbreakable()) {
            return true;
        }
        // The tool keeps a one-point margin. With max 250, damage 200 and 1 per log, remaining is
        // 49, so 48 extra logs pass and 49 are refused. The long cast keeps the product from
        // overflowing.
        int max = meta.hasMaxDamage() ? meta.getMaxDamage() : tool.getType().getMaxDurability();
        if (max <= 0) {
            return true;
        }
        int remaining = max - meta.getDamage() - 1;
        return (long) extraLogs * cfg.durabilityPerLog() < remaining;
    }

    /** Charges tool durability and hunger for the extra logs felled. */
    private void applyCosts(Player player, int extraLogs) {
        PluginConfig.Balance cfg = plugin.settings().balance();
        if (player.getGameMode() == GameMode.CREATIVE) {
            return;
        }
        // Re-reads the current main-hand item, not the snapshot.
        int damage = extraLogs * cfg.durabilityPerLog();
        if (damage > 0) {
            damageTool(player, damage, cfg.respectUnbreaking());
        }
        if (cfg.exhaustionPerLog() > 0) {
            player.setExhaustion(player.getExhaustion() + extraLogs * cfg.exhaustionPerLog());
        }
    }

    /**
     * Damages the current tool by {@code damage} points, optionally honouring Unbreaking.
     * Fires {@link PlayerItemDamageEvent} so other plugins can intervene.
     */
    private void damageTool(Player player, int damage, boolean respectUnbreaking) {
        ItemStack tool = player.getInventory().getItemInMainHand();
        if (!(tool.getItemMeta() instanceof Damageable meta) || meta.isUnbreakable()) {
            return;
        }
        if (respectUnbreaking) {
            int level = tool.getEnchantmentLevel(Enchantment.UNBREAKING);
            int kept = 0;
            for (int i = 0; i < damage; i++) {
                // Unbreaking N: each point is kept with a 1/(N+1) chance.
                if (level <= 0 || ThreadLocalRandom.current().nextInt(level + 1) == 0) {
                    kept++;
                }
            }
            damage = kept;
        }
        if (damage <= 0) {
            return;
        }
        // Listeners may cancel the event or change the amount, so the event's damage is what gets
        // applied.
        PlayerItemDamageEvent event = new PlayerItemDamageEvent(player, tool, damage);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || event.getDamage() <= 0) {
            return;
        }
        int max = meta.hasMaxDamage() ? meta.getMaxDamage() : tool.getType().getMaxDurability();
        // An item without durability has nothing to wear down.
        if (max <= 0) {
            return;
        }
        // Reaching max damage fires the break event, empties the main hand and plays the break
        // effect instead of storing the damage.
        if (meta.getDamage() + event.getDamage() >= max) {
            Bukkit.getPluginManager().callEvent(new PlayerItemBreakEvent(player, tool));
            player.getInventory().setItemInMainHand(null);
            player.playEffect(EntityEffect.BREAK_EQUIPMENT_MAIN_HAND);
        } else {
            meta.setDamage(meta.getDamage() + event.getDamage());
            tool.setItemMeta(meta);
        }
    }

    /** Horizontal unit vector the tree tips towards, per {@code felling.direction}. */
    private Vector fallDirection(Player player, Block block) {
        // Horizontal vector from the player to the block centre. If the player stands in the
        // block's column it falls back to the look direction, and if that is vertical it falls
        // back to +x.
        Vector away = block.getLocation().add(0.5, 0.5, 0.5).toVector()
                .subtract(player.getLocation().toVector()).setY(0);
        if (away.lengthSquared() < 1e-4) {
            away = player.getLocation().getDirection().setY(0);
        }
        if (away.lengthSquared() < 1e-4) {
            away = new Vector(1, 0, 0);
        }
        away.normalize();
        return switch (plugin.settings().felling().direction()) {
            case AWAY_FROM_PLAYER -> away;
            case TOWARDS_PLAYER -> away.multiply(-1);
            // RANDOM picks a uniform horizontal angle and ignores the player's position.
            case RANDOM -> {
                double angle = ThreadLocalRandom.current().nextDouble(Math.PI * 2);
                yield new Vector(Math.cos(angle), 0, Math.sin(angle));
            }
        };
    }

    /**
     * Clears the per-player chopping progress and cooldown.
     */
    public void forget(Player player) {
        heavy.clear(player);
        cooldownUntil.remove(player.getUniqueId());
    }

    public void shutdown() {
        animated.shutdown();
        sequential.shutdown();
        instant.shutdown();
    }
}
