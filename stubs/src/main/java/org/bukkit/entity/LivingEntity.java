/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an entity that lives and can
 * look at blocks.
 */
package org.bukkit.entity;

import org.bukkit.FluidCollisionMode;
import org.bukkit.block.Block;

/** A living entity. */
public interface LivingEntity extends Damageable {

    /** The first non-air block along the line of sight within {@code maxDistance}, or null. */
    Block getTargetBlockExact(int maxDistance, FluidCollisionMode fluidCollisionMode);
}
