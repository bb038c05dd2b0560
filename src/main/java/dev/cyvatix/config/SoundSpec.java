/*
 * Holds a sound key with its volume and pitch, and plays that sound at a block location.
 */
package dev.cyvatix.config;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.SoundCategory;

/** A namespaced sound with volume and pitch, parsed once at config load. */
public record SoundSpec(NamespacedKey key, float volume, float pitch) {
    public void play(Location at) {
        // A location without a world cannot play sound, so the call does nothing instead of
        // failing.
        if (at.getWorld() == null) return;
        at.getWorld().playSound(at, key.toString(), SoundCategory.BLOCKS, volume, pitch);
    }
}
