/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the server's lookup of keyed
 * things by key. Only the particle registry exists here.
 */
package org.bukkit;

import dev.cyvatix.standin.Registries;

/** Keyed values looked up by their key. */
public interface Registry<T extends Keyed> {

    /** Every particle type, by key such as minecraft:block. */
    Registry<Particle> PARTICLE_TYPE = Registries.of(Particle.class);

    /** The value with that key, or null. */
    T get(NamespacedKey key);
}
