/*
 * Spawns block-break particles from the felling config, doing nothing when particles are off, the
 * count is zero or negative, or the location has no world. Particles that take BlockData receive
 * the broken block's data; particles that take no data spawn without it. Any other particle data
 * type spawns nothing.
 */
package dev.cyvatix.util;

import dev.cyvatix.config.PluginConfig;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.block.data.BlockData;

/** World-facing feedback helpers. */
public final class Effects {

    private Effects() {}

    /** Spawns break particles in the configured style at the given location. */
    public static void particles(PluginConfig.Felling f, Location at, BlockData data) {
        int count = f.particlesPerLog();
        if (!f.particlesEnabled() || count <= 0 || at.getWorld() == null) {
            return;
        }
        Particle particle = f.particle();
        Class<?> dataType = particle.getDataType();
        // Particle types needing some other data, such as colour options, fall through both
        // branches and spawn nothing, which avoids passing data of the wrong type.
        if (dataType == BlockData.class) {
            // Particles spread 0.3 blocks on each axis around the location with zero extra speed.
            at.getWorld().spawnParticle(particle, at, count, 0.3, 0.3, 0.3, 0.0, data);
        } else if (dataType == Void.class) {
            at.getWorld().spawnParticle(particle, at, count, 0.3, 0.3, 0.3, 0.0);
        }
    }
}
