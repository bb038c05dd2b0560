/*
 * Turns each extra log, and leaf blocks if enabled, into a non-persistent BlockDisplay spawned at
 * a hinge point. The real block is broken at once and its drops are held back. fell builds these
 * parts, registers a FallingTree in the shared active set and schedules tick every STEP ticks.
 * tick rotates every display by an eased angle that grows from zero to a quarter turn about a
 * horizontal axis. Once the configured duration has passed, finish hands out drops, applies
 * landing particles and damage, removes the displays and runs the done callback. shutdown finishes
 * any tree still in flight, without effects.
 */
package dev.cyvatix.fell;

import dev.cyvatix.CyvaTixPlugin;
import dev.cyvatix.config.Options;
import dev.cyvatix.config.PluginConfig;
import dev.cyvatix.tree.BlockPos;
import dev.cyvatix.tree.Tree;
import dev.cyvatix.util.Effects;
import dev.cyvatix.util.TaskHandle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Leaves;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Animates the tree falling: each log (and optionally its leaves) gets its own {@link BlockDisplay},
 * which swings down around a pivot at the tree's base.
 *
 * <p>A single repeating task per tree steps an eased rotation angle and rebuilds every display's
 * transformation.
 */
public final class AnimatedFeller implements Feller {

    /** Ticks between animation steps. */
    private static final int STEP = 2;

    /**
     * Unit scale passed to every display transformation built in this class.
     */
    private static final Vector3f ONE = new Vector3f(1, 1, 1);

    private final CyvaTixPlugin plugin;
    /**
     * Trees currently animating. finish removes entries, and shutdown iterates over a copy, so
     * removing entries while shutting down does not disturb the loop.
     */
    private final Set<FallingTree> active = ConcurrentHashMap.newKeySet();

    public AnimatedFeller(CyvaTixPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void fell(FellContext ctx, Runnable done) {
        PluginConfig.Felling cfg = plugin.settings().felling();
        World world = ctx.world();
        Tree tree = ctx.tree();
        // The first recorded base block anchors the hinge; a tree with no base list falls back to
        // its origin log.
        BlockPos base = tree.base().isEmpty() ? tree.origin() : tree.base().getFirst();
        // Only the horizontal components are used, and FellService passes a normalized vector with
        // y set to zero. For direction (1,0,0) and base (10,64,20), the pivot is (11.0,64,20.5):
        // the bottom centre of the base block's east face.
        float dx = (float) ctx.direction().getX();
        float dz = (float) ctx.direction().getZ();

        // Hinge half a block out along the fall direction so the swing arcs into open space.
        Location pivot = new Location(world,
                base.x() + 0.5 + dx * 0.5, base.y(), base.z() + 0.5 + dz * 0.5);
        // Block centre of the base, used for the fall sound and as the fallback drop location.
        Location stump = base.center(world);

        // The budget caps displays per tree, with logs taking it before leaves. With a cap of 50
        // and 60 extra logs, the last 10 logs are broken on the spot and no leaves animate.
        int budget = cfg.animMaxBlocks();
        List<Part> parts = new ArrayList<>();
        for (BlockPos pos : ctx.logs()) {
            // Over-budget logs get their drops at their own centre immediately rather than at a
            // landing point.
            if (budget <= 0) {
                // Over budget: break instantly instead of spawning a display, if still a log of this
                // species.
                if (tree.species().isLog(pos.block(world).getType(), plugin.settings().detection())) {
                    plugin.drops().give(ctx.player(), pos.center(world),
                            plugin.drops().breakBlock(pos.block(world), ctx.tool(), ctx.player()));
                }
                continue;
            }
            Block block = pos.block(world);
            // Positions that are no longer a log of this species are skipped: they are neither
            // broken nor counted against the budget.
            if (tree.species().isLog(block.getType(), plugin.settings().detection())) {
                parts.add(createPart(ctx, block, pivot, true));
                budget--;
            }
        }
        // Leaves only use whatever budget the logs left; leaves beyond it are not touched here.
        if (cfg.animLeaves()) {
            for (BlockPos pos : tree.leaves()) {
                if (budget <= 0) {
                    break;
                }
                Block block = pos.block(world);
                // Blocks that fail the species leaf test are skipped. Block data that is not
                // Leaves at all still animates, because only persistent Leaves are excluded.
                if (!tree.species().isLeaf(block.getType())) {
                    continue;
                }
                // Persistent leaves are left in place.
                if (!(block.getBlockData() instanceof Leaves leaves) || !leaves.isPersistent()) {
                    parts.add(createPart(ctx, block, pivot, false));
                    budget--;
                }
            }
        }

        if (cfg.soundEnabled()) {
            cfg.fallSound().play(stump);
        }

        // (dz, -dx) is horizontal and perpendicular to the fall direction. For direction +x the
        // axis is -z, and a positive quarter turn about -z carries +y onto +x, so the top swings
        // toward the fall.
        FallingTree falling = new FallingTree(ctx, pivot, stump, parts, dz, -dx, done);
        active.add(falling);
        // The task handle is stored after the tree is registered; shutdown checks it for null
        // before cancelling.
        falling.task = plugin.scheduling().repeatAt(pivot, STEP, STEP, task -> tick(falling, task));
    }

    private Part createPart(FellContext ctx, Block block, Location pivot, boolean log) {
        // Captured before breaking, because breakBlock turns the block into air and the display
        // must still show the original.
        BlockData data = block.getBlockData();
        // The block is broken now; its drops are handed out when the part lands.
        List<ItemStack> drops = plugin.drops().breakBlock(block, ctx.tool(), ctx.player());
        // The block's minimum corner relative to the pivot. For block (10,65,20) and pivot
        // (11.0,64,20.5), the offset is (-1,1,-0.5), which places the display exactly where the
        // block stood.
        Vector3f offset = new Vector3f(
                (float) (block.getX() - pivot.getX()),
                (float) (block.getY() - pivot.getY()),
                (float) (block.getZ() - pivot.getZ()));
        // The transformation is set inside the spawn consumer, so the display is configured before
        // it is added to the world. A copy of offset is used because Part keeps the original for
        // later rotations.
        BlockDisplay display = ctx.world().spawn(pivot, BlockDisplay.class, d -> {
            d.setBlock(data);
            d.setPersistent(false);
            d.setTransformation(
                    new Transformation(new Vector3f(offset), new Quaternionf(), ONE, new Quaternionf()));
        });
        return new Part(display, offset, drops, data, log);
    }

    /**
     * Steps elapsed by STEP and finishes with effects once it passes the duration. With a duration
     * of 20, steps at 2 to 20 animate, with step 20 reaching t = 1 (a full quarter turn), and step
     * 22 finishes. A zero duration finishes on the first step, before any division.
     */
    private void tick(FallingTree tree, TaskHandle task) {
        PluginConfig.Felling cfg = plugin.settings().felling();
        tree.elapsed += STEP;
        if (tree.elapsed > cfg.animDuration()) {
            task.cancel();
            finish(tree, true);
            return;
        }
        double t = Math.min(1.0, (double) tree.elapsed / cfg.animDuration());
        // The eased value is scaled to radians: an easing result of 0.5 gives π/4, a 45° tilt.
        float angle = (float) (cfg.easing().apply(t) * Math.PI / 2);
        Quaternionf rotation = rotation(tree, angle);

        for (Part part : tree.parts) {
            // Displays that have become invalid are skipped while the others keep animating.
            if (!part.display().isValid()) {
                continue;
            }
            // Rotating the offset makes each block orbit the pivot. Using the same rotation as the
            // left rotation turns the block itself, so the trunk moves as one rigid piece.
            Vector3f translation = rotation.transform(new Vector3f(part.offset()));
            // Interpolating over STEP ticks from each update lets the client smooth the motion
            // until the next step arrives.
            part.display().setInterpolationDelay(0);
            part.display().setInterpolationDuration(STEP);
            part.display().setTransformation(new Transformation(
                    translation, new Quaternionf(rotation), ONE, new Quaternionf()));
        }
    }

    /**
     * JOML's rotationAxis expects a unit axis; (dz, -dx) has length 1 because the direction is
     * unit and horizontal.
     */
    private static Quaternionf rotation(FallingTree tree, float angle) {
        return new Quaternionf().rotationAxis(angle, tree.axisX, 0F, tree.axisZ);
    }

    /**
     * Drops everything and optionally plays per-log effects. Drops always happen; {@code effects}
     * is false on shutdown.
     */
    private void finish(FallingTree tree, boolean effects) {
        active.remove(tree);
        PluginConfig.Felling cfg = plugin.settings().felling();
        World world = tree.pivot.getWorld();
        // Landing points come from the final quarter-turn pose, not from the display's last
        // interpolated state.
        Quaternionf landed = rotation(tree, (float) (Math.PI / 2));
        Set<LivingEntity> hit = new HashSet<>();
        // Particles stop once roughly 300 have been spent. The check happens before subtracting,
        // so the final batch can overshoot.
        int particleBudget = 300;
        double highest = 0;

        for (Part part : tree.parts) {
            // Map the display centre to where the block ends up lying on the ground.
            Vector3f center = landed.transform(new Vector3f(part.offset()).add(0.5F, 0.5F, 0.5F));
            // Clamping y at 0.5 keeps landings from going below the pivot level. The example above
            // lands at (12.5,64.5,20.5).
            Location landing = tree.pivot.clone().add(center.x, Math.max(center.y, 0.5), center.z);
            // Height of the tallest part above the pivot, used for the impact sound position.
            highest = Math.max(highest, part.offset().y);

            // The landing spot may be in a chunk this region doesn't own — never touch or drop
            // items there off the owning thread. Fall back to the stump instead.
            boolean landingSafe = world.isChunkLoaded(
                    landing.getBlockX() >> 4, landing.getBlockZ() >> 4)
                    && plugin.scheduling().isOwned(landing);
            // Drops go to the landing spot only when it is configured and the landing chunk is
            // loaded and owned; otherwise they go to the stump. Items are always given, even on
            // shutdown.
            Location dropAt = cfg.dropLocation() == Options.DropLocation.LANDING && landingSafe
                    ? landing : tree.stump;
            plugin.drops().give(tree.ctx.player(), dropAt, part.drops());

            // Particles and damage apply only to logs whose landing is loaded and owned.
            if (effects && landingSafe && part.log()) {
                if (particleBudget > 0) {
                    Effects.particles(cfg, landing, part.data());
                    particleBudget -= cfg.particlesPerLog();
                }
                if (cfg.fallingDamage() > 0) {
                    for (LivingEntity entity : nearbyLiving(world, landing, 0.8)) {
                        // The hit set damages each entity at most once per tree, even when several
                        // logs land near it. The felling player is never damaged.
                        if (!entity.equals(tree.ctx.player()) && hit.add(entity)) {
                            entity.damage(cfg.fallingDamage(), tree.ctx.player());
                        }
                    }
                }
            }
            plugin.scheduling().remove(part.display());
        }

        if (effects && cfg.soundEnabled()) {
            // The impact happens roughly where the fall reaches the ground.
            double reach = highest / 2.0;
            Location landSound = tree.pivot.clone().add(tree.ctx.direction().clone().multiply(reach));
            cfg.landSound().play(landSound);
        }
        // Runs after all drops are handed out, on shutdown too, so the follow-up work always
        // happens.
        tree.done.run();
    }

    @Override
    public void shutdown() {
        // Iterates over a copy because finish removes entries. The task is cancelled first so a
        // pending tick cannot finish the tree again. Each tree gets its own try block, so one
        // failure does not stop the rest.
        for (FallingTree tree : List.copyOf(active)) {
            if (tree.task != null) {
                tree.task.cancel();
            }
            try {
                finish(tree, false);
            } catch (RuntimeException e) {
                plugin.getLogger().warning("Could not finish a falling tree on shutdown: " + e.getMessage());
            }
        }
        active.clear();
    }

    /**
     * Searches a box with half-size radius around the point and keeps only living entities.
     */
    private static List<LivingEntity> nearbyLiving(World world, Location at, double radius) {
        List<LivingEntity> living = new ArrayList<>();
        for (Entity entity : world.getNearbyEntities(at, radius, radius, radius,
                (Entity e) -> e instanceof LivingEntity)) {
            living.add((LivingEntity) entity);
        }
        return living;
    }

    /**
     * offset is relative to the pivot. drops are held until landing, data feeds the landing
     * particles, and log limits effects to log parts.
     */
    private record Part(BlockDisplay display, Vector3f offset, List<ItemStack> drops,
                        BlockData data, boolean log) {
    }

    /**
     * Per-tree animation state. elapsed counts ticks and is advanced only by tick; axisX and axisZ
     * form the fixed rotation axis.
     */
    private static final class FallingTree {
        final FellContext ctx;
        final Location pivot;
        final Location stump;
        final List<Part> parts;
        final float axisX;
        final float axisZ;
        final Runnable done;
        int elapsed;
        TaskHandle task;

        FallingTree(FellContext ctx, Location pivot, Location stump, List<Part> parts,
                    float axisX, float axisZ, Runnable done) {
            this.ctx = ctx;
            this.pivot = pivot;
            this.stump = stump;
            this.parts = parts;
            this.axisX = axisX;
            this.axisZ = axisZ;
            this.done = done;
        }
    }
}
