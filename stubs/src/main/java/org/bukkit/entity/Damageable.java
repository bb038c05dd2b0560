/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an entity with health.
 */
package org.bukkit.entity;

/** An entity that can take damage. */
public interface Damageable extends Entity {

    /** Lowers the health by {@code amount}, caused by {@code source}. */
    void damage(double amount, Entity source);

    double getHealth();
}
