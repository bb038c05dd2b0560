/*
 * Defines where scheduled work runs and whether the current thread may touch a given location or
 * chunk. create picks the implementation once: it probes for a Folia marker class, returns the
 * Bukkit main-thread version when that class is absent, and otherwise loads the Folia version
 * reflectively by class name. Callers dispatch location work with runAt and repeatAt and entity
 * work with runFor and repeatFor, and use isOwned before reading world state directly.
 */
package dev.cyvatix.util;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

/**
 * Scheduling scoped to where game-state access is legal, so timed work is dispatched to the
 * entity or location it acts on.
 *
 * <p>Two implementations: the Bukkit scheduler, and a Folia region scheduler loaded by name.
 * {@link #create} picks one at runtime depending on whether the server is Folia.
 */
public interface Scheduling {

    /** {@link #isFolia} looks up this class name to detect a regionized server. */
    String FOLIA_MARKER = "io.papermc.paper.threadedregions.RegionizedServer";

    /**
     * Loaded by name instead of being referenced directly; it must be a Scheduling with a public
     * constructor taking a Plugin.
     */
    String FOLIA_IMPLEMENTATION = "dev.cyvatix.util.folia.FoliaScheduling";

    static Scheduling create(Plugin plugin) {
        if (!isFolia()) {
            return new BukkitScheduling(plugin);
        }
        try {
            // asSubclass throws ClassCastException if the loaded class is not a Scheduling; the
            // catch covers only reflective failures, so that error propagates as it is.
            return Class.forName(FOLIA_IMPLEMENTATION).asSubclass(Scheduling.class)
                    .getConstructor(Plugin.class).newInstance(plugin);
        } catch (ReflectiveOperationException e) {
            // Folia detected but its scheduler could not be loaded.
            throw new IllegalStateException("Could not load the Folia scheduler", e);
        }
    }

    static boolean isFolia() {
        try {
            // The presence of the class is the only test; failure to find it means a non-Folia
            // server.
            Class.forName(FOLIA_MARKER);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs the task once after the delay, in the context that owns the location.
     */
    void runAt(Location location, long delayTicks, Runnable task);

    /**
     * The callback receives its own handle so it can cancel itself.
     */
    TaskHandle repeatAt(Location location, long delayTicks, long periodTicks, Consumer<TaskHandle> task);

    /**
     * A repeater that cancels itself once the entity is gone and then runs {@code retired}.
     */
    @Nullable
    TaskHandle repeatFor(Entity entity, long delayTicks, long periodTicks,
                         Consumer<TaskHandle> task, @Nullable Runnable retired);

    /** Runs {@code task} once {@code delayTicks} have passed, unless the entity is gone by then. */
    void runFor(Entity entity, long delayTicks, Runnable task);

    /**
     * Removes the entity from the context that owns it.
     */
    void remove(Entity entity);

    /** Whether game state at {@code location} may be read or written on the calling thread. */
    boolean isOwned(Location location);

    /** Whether the chunk may be read on the calling thread. */
    boolean isOwned(World world, int chunkX, int chunkZ);
}
