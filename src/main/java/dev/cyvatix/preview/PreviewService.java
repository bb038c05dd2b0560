/*
 * Runs one repeating task per player that checks the player's mode, permission and held tool. It
 * ray-traces to a log, asks the fell service to scan it, and spawns outlines coloured by the fell
 * verdict. Each Session owns its task handle, its displays, and the last scanned target, world and
 * time that decide whether a tick can reuse them. start always stops any old session first. clear
 * removes the displays and resets the target so the next tick rescans.
 */
package dev.cyvatix.preview;

import dev.cyvatix.CyvaTixPlugin;
import dev.cyvatix.config.Options;
import dev.cyvatix.config.PluginConfig;
import dev.cyvatix.fell.FellService;
import dev.cyvatix.tree.BlockPos;
import dev.cyvatix.tree.ScanResult;
import dev.cyvatix.tree.Tree;
import dev.cyvatix.tree.TreeSpecies;
import dev.cyvatix.util.TaskHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FluidCollisionMode;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Tree preview: outlines the tree a player is aiming at, tinted by whether they could fell it with
 * the tool in their main hand. Outlines are {@link BlockDisplay}s hidden by default and shown only
 * to their viewer.
 *
 * <p>One repeating task per player re-aims at the configured interval and re-scans only when the
 * target block or world changes or the cache window has lapsed.
 */
public final class PreviewService {

  private final CyvaTixPlugin plugin;

  /** Per-player preview state. */
  private static final class Session {
    TaskHandle task;
    final List<BlockDisplay> outlines = new ArrayList<>();
    /**
     * Set to null by clear, which makes the cache check in tick fail and forces a rescan.
     */
    BlockPos target;
    UUID world;
    long scannedAt;
  }

  private final Map<UUID, Session> sessions = new ConcurrentHashMap<>();

  public PreviewService(CyvaTixPlugin plugin) {
    this.plugin = plugin;
  }

  /** Starts previewing for everyone online. */
  public void startAll() {
    Bukkit.getOnlinePlayers().forEach(this::start);
  }

  public void start(Player player) {
    // Stopping first means a repeated start never leaves two tasks or stray outlines; with preview
    // disabled, the player ends up with no session.
    stop(player);
    PluginConfig.Preview cfg = plugin.settings().preview();
    if (!cfg.enabled()) {
      return;
    }
    Session session = new Session();
    sessions.put(player.getUniqueId(), session);
    // The lambdas capture this session instance, and the second callback given to repeatFor clears
    // its outlines.
    session.task =
        plugin
            .scheduling()
            .repeatFor(
                player, 1L, cfg.interval(), task -> tick(player, session), () -> clear(session));
  }

  public void stop(Player player) {
    Session session = sessions.remove(player.getUniqueId());
    if (session != null) {
      if (session.task != null) {
        session.task.cancel();
      }
      clear(session);
    }
  }

  /** Restarts the session of every online player. */
  public void restartAll() {
    // Since start stops any existing session, each player gets a fresh task built from the current
    // settings.
    Bukkit.getOnlinePlayers().forEach(this::start);
  }

  /** Cancels every session and removes its outlines. */
  public void shutdown() {
    for (Session session : sessions.values()) {
      if (session.task != null) {
        session.task.cancel();
      }
      clear(session);
    }
    sessions.clear();
  }

  private void tick(Player player, Session session) {
    PluginConfig.Preview cfg = plugin.settings().preview();
    FellService fell = plugin.fellService();
    ItemStack tool = player.getInventory().getItemInMainHand();
    Options.PreviewMode mode = plugin.playerSettings().preview(player);
    // A failed gate clears the outlines. Switching the mode to OFF, releasing sneak in SNEAK mode,
    // losing the permission or holding an unusable tool therefore hides the preview on the next
    // tick.
    if (mode == Options.PreviewMode.OFF
        || (mode == Options.PreviewMode.SNEAK && !player.isSneaking())
        || !player.hasPermission("cyvatix.preview")
        || !fell.canUse(player, tool, false)) {
      clear(session);
      return;
    }

    // The range is rounded up because the ray cast takes a whole-block distance, so 5.5 becomes 6;
    // fluids do not stop the ray.
    Block target =
        player.getTargetBlockExact((int) Math.ceil(cfg.range()), FluidCollisionMode.NEVER);
    if (target == null || TreeSpecies.fromLog(target.getType(), plugin.settings().detection()) == null) {
      clear(session);
      return;
    }
    BlockPos pos = BlockPos.of(target);
    long now = System.currentTimeMillis();
    // Keep the current outlines when still aiming at the same block and the cache has not lapsed.
    if (pos.equals(session.target)
        && player.getWorld().getUID().equals(session.world)
        && now - session.scannedAt < cfg.cacheSeconds() * 1000L) {
      // With cacheSeconds 3, the same target keeps its outlines until 3000 ms after the scan and
      // is then rescanned even without moving. A cleared session has a null target and never
      // matches.
      return;
    }

    ScanResult result = fell.scan(target);
    clear(session);
    // Target, world and time are recorded even when the scan fails, so a refused tree is not
    // rescanned every tick until the aim moves or the cache lapses.
    session.target = pos;
    session.world = player.getWorld().getUID();
    session.scannedAt = now;
    if (!result.isOk() || result.tree() == null) {
      return;
    }
    Tree tree = result.tree();
    Color color =
        switch (fell.verdict(player, tool, tree)) {
          case OK -> cfg.ok();
          case HEAVY -> cfg.heavy();
          case BLOCKED -> cfg.blocked();
        };
    spawnOutlines(player, session, tree, color, cfg);
  }

  private void spawnOutlines(
      Player player, Session session, Tree tree, Color color, PluginConfig.Preview cfg) {
    World world = player.getWorld();
    float scale = cfg.outlineScale();
    // The offset centres the scaled box in its block: scale 1.02 gives offset -0.01, so the
    // outline sits just outside the block on every side.
    float offset = (1.0f - scale) / 2.0f;
    Transformation transformation =
        new Transformation(
            new Vector3f(offset, offset, offset),
            new Quaternionf(),
            new Vector3f(scale, scale, scale),
            new Quaternionf());

    int count = 0;
    // Logs in chunks not owned by the current thread are skipped.
    for (BlockPos pos : tree.logs()) {
      // The cap is counted before the ownership check, so skipped logs still use it up. Logs
      // arrive sorted bottom-up, so the lowest ones are outlined first.
      if (count++ >= cfg.maxBlocks()) {
        break;
      }
      // Shifting by 4 gives chunk coordinates that floor correctly for negatives, so x = -1 lies
      // in chunk -1.
      if (!plugin.scheduling().isOwned(world, pos.x() >> 4, pos.z() >> 4)) {
        continue;
      }
      Block block = pos.block(world);
      BlockDisplay display =
          world.spawn(
              pos.location(world),
              BlockDisplay.class,
              d -> {
                d.setVisibleByDefault(false); // hidden from everyone until shown to the viewer
                d.setPersistent(false);
                d.setBlock(block.getBlockData());
                d.setTransformation(transformation);
                d.setGlowing(true);
                d.setGlowColorOverride(color);
                d.setBrightness(new Display.Brightness(15, 15)); // full-bright
              });
      player.showEntity(plugin, display); // visible to the viewer only
      session.outlines.add(display);
    }
  }

  private void clear(Session session) {
    // The target is reset even when there are no outlines, so the next tick always rescans.
    session.target = null;
    if (session.outlines.isEmpty()) {
      return;
    }
    for (BlockDisplay display : session.outlines) {
      plugin.scheduling().remove(display);
    }
    session.outlines.clear();
  }
}
